/*
 * Holds the data-reporting settings and common fields in static state shared by the whole process.
 * Connection settings are public fields that the game writes directly. Device and app fields are
 * private and have setters, and getLog copies the common fields into a new map for each event.
 * setIp also opens Share's latch, so a poster that is waiting for the address can go on.
 */
package com.almevia.jedidata;

import com.almevia.jedidata.cn.proxy.client.Share;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 数据上报的配置与公共字段：日志服务地址、密钥、project、logStore 由游戏设置，
 * 其余字段由 JediDataCenterHW 在 init 时填入，SendToAliyunLog / LogPoster 上报时读取。
 */
public class DataParams {
    /** 日志服务地址（占位，游戏或测试改为自己的服务） */
    public static String endpoint = "http://log.example.invalid";
    /**
     * LogProxy reads these keys when it first builds its LogConfig, so they must be set before
     * that call.
     */
    public static String accesskeyID;
    public static String accessKeySecret;
    /**
     * LogConfig uses project as the log project. LogConfig does not read logStore; it names each
     * store after its module.
     */
    public static String project = "jedidata";
    public static String logStore = "jedidata-event";
    /** 查询本机外网 IP 的地址 */
    public static String ipServiceUrl = "http://api.ipify.org?format=text";
    /** 日志发送失败时的错误收集地址 */
    public static String errorCatcherUrl = "http://datahub.example/datahub/errorCatcher.php";
    /** 白名单设备（广告标识，由游戏填入），其日志走测试配置 TestLogConfig */
    public static final Set<String> whiteList = new HashSet<>();

    /**
     * These stay null until set, and until then getLog puts null values for them.
     */
    private static String ip;
    private static String adid;
    private static String appId;
    private static String channelId;
    private static String deviceName;
    private static String imei;
    private static String packageName;
    private static String deviceType;
    private static String deviceInfo;
    private static String planId;
    private static String ad_channel;
    private static String pushId;

    /**
     * 公共字段加上调用方的参数，供 LogPoster 上报
     */
    public Map<String, String> getLog(Map<String, String> args) {
        // Builds a new map on every call, so the caller may change it freely.
        Map<String, String> log = new HashMap<>();
        log.put("appId", appId);
        log.put("channelId", channelId);
        log.put("deviceId", JediDataCenterHW.getInstance().getDeviceId());
        log.put("adid", adid);
        // The country comes from the default locale at call time, for example "US", and is empty
        // when the locale has no country.
        log.put("area", Locale.getDefault().getCountry());
        log.put("pushId", pushId);
        log.put("deviceName", deviceName);
        log.put("os", "1");
        log.put("packageName", packageName);
        // Time in whole seconds: 1,700,000,123,456 ms becomes "1700000123".
        log.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        log.put("deviceType", deviceType);
        log.put("deviceInfo", deviceInfo);
        // Caller entries are added last, so an args key such as "ts" or "adid" replaces the common
        // value; null args adds nothing.
        if (args != null) {
            log.putAll(args);
        }
        return log;
    }

    public static String getIp() {
        return ip;
    }

    public static void setIp(String ip) {
        // The field is written before the latch opens, so a thread released by Share.await reads
        // the new ip. Later calls leave the latch open, because counting it down again has no
        // further effect.
        DataParams.ip = ip;
        // IP 已知，LogPoster 不必再等
        Share.abortLATCH();
    }

    public static String getAdid() {
        return adid;
    }

    public static void setAdid(String adid) {
        DataParams.adid = adid;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        DataParams.appId = appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setChannelId(String channelId) {
        DataParams.channelId = channelId;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        DataParams.deviceName = deviceName;
    }

    public static String getImei() {
        return imei;
    }

    public static void setImei(String imei) {
        DataParams.imei = imei;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String packageName) {
        DataParams.packageName = packageName;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        DataParams.deviceType = deviceType;
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static void setDeviceInfo(String deviceInfo) {
        DataParams.deviceInfo = deviceInfo;
    }

    public static String getPlanId() {
        return planId;
    }

    public static void setPlanId(String planId) {
        DataParams.planId = planId;
    }

    public static String getAd_channel() {
        return ad_channel;
    }

    public static void setAd_channel(String ad_channel) {
        DataParams.ad_channel = ad_channel;
    }

    public static String getPushId() {
        return pushId;
    }

    public static void setPushId(String pushId) {
        DataParams.pushId = pushId;
    }
}
