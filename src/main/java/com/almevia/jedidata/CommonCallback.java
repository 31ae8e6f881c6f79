/*
 * A no-argument signal that an asynchronously fetched value is now available.
 */
package com.almevia.jedidata;

/**
 * 异步取值完成后的回调（如广告标识取到后上报激活）
 */
public interface CommonCallback {
    void onValue();
}
