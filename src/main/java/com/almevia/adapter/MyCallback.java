/*
 * A listener that reports one string result.
 */
package com.almevia.adapter;

/**
 * 单个字符串结果的回调，AppUpdate 用它回报对话框的选择（如 "cancel"）。
 */
public interface MyCallback {
    void onCallback(String str);
}
