/*
 * Process-wide static device facts. They start as empty strings, English and portrait until
 * ConfigUtils.init or the advertising id lookup fills them. ToString writes all of them in one log
 * line.
 */
package com.almevia.platform.Utils.Config;

import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.LanguageType;

/**
 * 设备信息，由 ConfigUtils.init 读取；AUTO_ADID 由 GooglePlayEnvHelper 获取
 */
public class DeviceConfig {
    public static String APP_PACKAGE_NAME = "";
    public static String DEVICE_BRAND = "";
    public static String SYSTEM_MODEL = "";
    public static String SYSTEM_VERSION = "";
    public static LanguageType DEVICE_LANGUAGE = LanguageType.EN;
    public static boolean IS_SCREEN_ORIENTATION_LANDSCAPE = false;
    // 移动网络与 Wi-Fi 的 IPv4 地址，没有时为空
    public static String AUTO_SIM_IP = "";
    public static String AUTO_WIFI_IP = "";
    // Google 广告 id
    public static String AUTO_ADID = "";

    /**
     * May be called before init; any value not yet set prints as empty.
     */
    public static void ToString() {
        JediLogUtils.doLogger(DeviceConfig.class, "package: " + APP_PACKAGE_NAME
                + ", brand: " + DEVICE_BRAND
                + ", model: " + SYSTEM_MODEL
                + ", version: " + SYSTEM_VERSION
                + ", language: " + DEVICE_LANGUAGE
                + ", landscape: " + IS_SCREEN_ORIENTATION_LANDSCAPE
                + ", sim ip: " + AUTO_SIM_IP
                + ", wifi ip: " + AUTO_WIFI_IP
                + ", adid: " + AUTO_ADID);
    }
}
