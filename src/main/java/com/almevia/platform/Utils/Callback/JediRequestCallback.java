/*
 * A listener with a success path that gets the result text and an error path that gets a message.
 */
package com.almevia.platform.Utils.Callback;

/**
 * 网络请求回调，在主线程回调
 */
public interface JediRequestCallback {
    void onSuccess(String result);

    void onError(String error);
}
