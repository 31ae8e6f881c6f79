/*
 * Enumerates login channels; BindDialog turns BEKKO and GOOGLE or GOOGLE_OLD into bind rows and
 * forwards the chosen one to doBind.
 */
package com.almevia.platform.Utils.Type;

public enum LoginType {
    DEFAULT,        // 默认
    CONFIG,         // 配置登录渠道
    QUICK,          // 快熟游客登录
    GOOGLE,         // 谷歌登录器(新)
    GOOGLE_OLD,     // 谷歌登录(旧)
    DEVICE,         // 设备登录
    BEKKO,          // Bekko账号登录
    FACEBOOK,       // Facebook 登录
    TWITTER,        // Twitter 登录
    SINGLEUSE       // 单机模式登录
}
