/*
 * Process-wide static configuration read across the SDK: server addresses, UI switches, which
 * login channels exist and their keys, and the current Google order. Defaults are placeholders or
 * switched off. Every value is a plain static field, so the last write wins and a reader sees
 * whatever was set before it runs.
 */
package com.almevia.platform.Utils.Config;

import android.content.Context;

import com.almevia.platform.Utils.Type.ProjectType;

/**
 * SDK 的全局配置：由 ConfigUtils 根据 Platform.PlatformConfig 填写，Platform 的 set 方法可改写
 */
public class SDKConfig {
    /**
     * Null until configuration sets it, so code that reads it earlier gets null.
     */
    public static Context mContext;

    public static ProjectType PROJECT_TYPE = ProjectType.DEFAULT;

    // 平台服务器（占位地址，游戏通过 Platform.setNetWorkRequestUrl 指向自己的服务器）
    public static String PLATFORM_LOGIN_URL = "https://platform.example.invalid/login/account/account-gateway.php";
    public static String PLATFORM_CONFIG_URL = "https://platform.example.invalid/appconfig/app_config.php";
    // 登录网关请求的签名 key，服务器以同一 key 校验
    public static String PLATFORM_LOGIN_SIGN = "jedi-platform-login-sign";
    // 支付成功后上报订单的地址
    public static String PLATFORM_PAY_DEAL_ORDER_URL = "";
    // 用户服务协议、隐私声明、绑定界面默认头像
    public static String PLATFORM_TERMS_OF_SERVICE_URL = "https://platform.example.invalid/agreement/terms_of_service.html";
    public static String PLATFORM_PRIVACY_POLICY_URL = "https://platform.example.invalid/agreement/privacy_policy.html";
    public static String PLATFORM_BIND_NET_DEFAULT_URL = "https://platform.example.invalid/images/user_default.png";

    // 界面开关
    public static boolean PLATFORM_SHOW_DIALOG_TITLE_BEKKO_IMAGE = true;
    public static boolean IS_SHOW_AGREEMENT_CONTENT = true;
    public static boolean IS_SHOW_BIND_VIEW_SWITCH_BT = true;
    // 灰度模块（远程配置 is_open_black）
    public static boolean IS_GRAY_MODULE = false;

    // 已配置的登录渠道
    public static boolean HAS_BEKKO_CHANNEL = false;
    /**
     * False by default, so a channel that nobody configured stays off.
     */
    public static boolean HAS_GOOGLE_CHANNEL = false;
    public static boolean HAS_GOOGLE_OLD_CHANNEL = false;
    public static boolean HAS_FACEBOOK_CHANNEL = false;
    public static boolean HAS_TWITTER_CHANNEL = false;
    public static boolean HAS_SINGLE_USE_CHANNEL = false;

    // Bekko
    public static String BEKKO_APP_ID = "";
    public static String BEKKO_APP_KEY = "";
    public static String BEKKO_CHANNEL = "";

    // Google 登录
    public static String GOOGLE_CLIENT_ID = "";
    public static String GOOGLE_OLD_CLIENT_ID = "";

    // Google 支付：全部商品 id，及当前订单的商品 id 与区服 id
    public static String[] GOOGLE_PAY_PRODUCT_IDS = new String[0];
    /**
     * GOOGLE_PAY_PRODUCT_IDS defaults to an empty array rather than null, and these two order
     * fields start empty.
     */
    public static String GOOGLE_PAY_PRODUCT_ID = "";
    public static String GOOGLE_PAY_SERVER_ID = "";

    // 登录或绑定成功后关闭 SDK 弹窗
    public static CloseViewsListener closeViewsListener = null;

    /**
     * The default listener is null, so a caller must check for null before calling closeViews.
     */
    public interface CloseViewsListener {
        void closeViews();
    }
}
