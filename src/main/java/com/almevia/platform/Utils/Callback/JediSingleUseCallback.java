/*
 * A listener that receives the entered single-use code and its password.
 */
package com.almevia.platform.Utils.Callback;

/**
 * 单机码登录回调：单机码与密码
 */
public interface JediSingleUseCallback {
    void doSingleUseLogin(String singleUseCode, String password);
}
