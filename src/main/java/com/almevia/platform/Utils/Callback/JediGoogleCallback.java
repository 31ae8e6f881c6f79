/*
 * A listener that receives the Google advertising id as a string.
 */
package com.almevia.platform.Utils.Callback;

/**
 * Google 参数回调（广告 id）
 */
public interface JediGoogleCallback {
    void onADIDCallback(String adid);
}
