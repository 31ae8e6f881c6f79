/*
 * A listener for a payment's result code and message.
 */
package com.almevia.adapter;

/**
 * GooglePayHelper.doPay 的结果：code 1 成功（msg "success"），0 失败或取消（msg 为提示）
 */
public interface PayCallback {
    void payFinish(int code, String msg);
}
