/*
 * A listener that receives the LoginType of the tapped login or bind row.
 */
package com.almevia.platform.Utils.Callback;

import com.almevia.platform.Utils.Type.LoginType;

/**
 * 登录/绑定列表点击回调
 */
public interface JediLoginAndBindCallback {
    void onLoginAndBindClick(LoginType type);
}
