/*
 * Collects the SDK's setup into the static fields of SDKConfig and DeviceConfig, then starts the
 * SDK. A caller gets an instance from Builder(), which clears the channel flags left by an earlier
 * setup. It then calls the add methods for each channel, and finally calls init once with the
 * activity. init starts the local users, fills in the device facts, starts the Google Play
 * environment, installs the listener that closes dialogs and posts initSuccess to the main thread.
 * The id getters prefer what the game set and otherwise fall back to this install's or this
 * device's value.
 */
package com.almevia.platform.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.almevia.platform.Manager.JediDialogManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Model.GooglePlayEnvHelper;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.Type.LanguageType;
import com.almevia.platform.Utils.Type.ProjectType;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * 把 Platform.PlatformConfig 的各渠道写入 SDKConfig，并完成 SDK 初始化
 */
public class ConfigUtils {
    /**
     * A preferences file that holds only the generated device id, kept apart from the user data
     * that LocalDataUtils stores.
     */
    private static final String PREFERENCES_NAME = "jedi_platform_config";
    private static final String KEY_DEVICE_ID = "device_id";

    // 游戏设置的设备 id、Android id、OAID（为空时使用本机的值）
    private static String appDeviceId = "";
    /**
     * Like appDeviceId, these fields are static: every instance shares them, and Builder() does
     * not clear them, so values set during one setup remain for the next.
     */
    private static String appAndroidId = "";
    private static String appOaid = "";

    /**
     * Set only by init. getAppDeviceID and getAppAndroidID use it when the game gave no value, so
     * they need init to have run before them.
     */
    private Activity activity;

    /**
     * Starts a new configuration: the channel flags of a previous init are cleared.
     */
    public static ConfigUtils Builder() {
        // SDKConfig is static and outlives one setup, so without this reset a channel added
        // earlier would stay on. The pay product ids, the deal-order URL and the project type are
        // not reset here.
        SDKConfig.HAS_BEKKO_CHANNEL = false;
        SDKConfig.HAS_GOOGLE_CHANNEL = false;
        SDKConfig.HAS_GOOGLE_OLD_CHANNEL = false;
        SDKConfig.HAS_FACEBOOK_CHANNEL = false;
        SDKConfig.HAS_TWITTER_CHANNEL = false;
        SDKConfig.HAS_SINGLE_USE_CHANNEL = false;
        return new ConfigUtils();
    }

    public void addBaseConfig(String appId, ProjectType projectType) {
        // The app id is only logged; of the two arguments, only the project type is kept.
        JediLogUtils.doLogger(this, "app id: " + appId);
        SDKConfig.PROJECT_TYPE = projectType;
    }

    public void addBekkoPlatform(String appId, String appKey, String channel) {
        SDKConfig.BEKKO_APP_ID = appId;
        SDKConfig.BEKKO_APP_KEY = appKey;
        SDKConfig.BEKKO_CHANNEL = channel;
        SDKConfig.HAS_BEKKO_CHANNEL = true;
    }

    public void addGooglePlatform(String clientId) {
        SDKConfig.GOOGLE_CLIENT_ID = clientId;
        SDKConfig.HAS_GOOGLE_CHANNEL = true;
    }

    public void addGoogleOldPlatform(String clientId) {
        SDKConfig.GOOGLE_OLD_CLIENT_ID = clientId;
        SDKConfig.HAS_GOOGLE_OLD_CHANNEL = true;
    }

    public void addSingleUsePlatform() {
        SDKConfig.HAS_SINGLE_USE_CHANNEL = true;
    }

    public void addGooglePayPlatform(String[] productIds, String dealOrderUrl) {
        // Sets no HAS_ flag: Google pay is configured by these two values alone.
        SDKConfig.GOOGLE_PAY_PRODUCT_IDS = productIds;
        SDKConfig.PLATFORM_PAY_DEAL_ORDER_URL = dealOrderUrl;
    }

    /**
     * Runs once every channel is added: the local users first, then the device facts, the billing
     * client and the listener that closes the dialogs after a login or bind. The game hears
     * initSuccess on the main thread once Platform has finished its init.
     */
    public void init(Activity activity) {
        this.activity = activity;
        UserManager.getInstance().init(activity);

        DeviceConfig.APP_PACKAGE_NAME = activity.getPackageName();
        DeviceConfig.DEVICE_BRAND = Build.BRAND;
        DeviceConfig.SYSTEM_MODEL = Build.MODEL;
        DeviceConfig.SYSTEM_VERSION = Build.VERSION.RELEASE;
        // updateScreenOrientation and updateDeviceLanguage read
        // Platform.getInstance().getContext() rather than the activity passed in, so Platform must
        // already hold its context when init runs.
        updateIpAddress();
        updateScreenOrientation();
        updateDeviceLanguage();

        GooglePlayEnvHelper.getInstance().init(activity);
        // Replaces any listener from an earlier init; calling it removes every dialog that
        // JediDialogManager holds.
        SDKConfig.closeViewsListener = new SDKConfig.CloseViewsListener() {
            @Override
            public void closeViews() {
                JediDialogManager.getInstance().removeAll();
            }
        };
        // Posting instead of calling directly means initSuccess always arrives on a later turn of
        // the main loop, after init has returned, even when init itself runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().getCallback().initSuccess();
            }
        });
    }

    public void updateDeviceLanguage() {
        // Only the first locale in the user's list decides, through its language code. For
        // example, ja-JP gives JA and pt-BR falls to the default EN.
        Locale locale = Platform.getInstance().getContext().getResources().getConfiguration().getLocales().get(0);
        switch (locale.getLanguage()) {
            case "ja":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.JA;
                break;
            case "de":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.DE;
                break;
            case "zh":
                // Chinese is split by script first, then by region: zh-Hant, zh-TW, zh-HK and
                // zh-MO give TW, while zh-CN or zh-SG give CN.
                boolean traditional = "Hant".equals(locale.getScript())
                        || "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry());
                DeviceConfig.DEVICE_LANGUAGE = traditional ? LanguageType.TW : LanguageType.CN;
                break;
            case "vi":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.VI;
                break;
            case "th":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.TH;
                break;
            case "ko":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.KO;
                break;
            case "ru":
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.RU;
                break;
            default:
                DeviceConfig.DEVICE_LANGUAGE = LanguageType.EN;
                break;
        }
    }

    public void updateScreenOrientation() {
        // Any orientation other than ORIENTATION_LANDSCAPE, including undefined, stores false. The
        // value is read once, so call this again after a rotation to refresh it.
        DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE = Platform.getInstance().getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // 移动网络（非 wlan 接口）与 Wi-Fi（wlan 接口）的 IPv4 地址
    private void updateIpAddress() {
        // Cleared first, so that an address from an earlier call does not remain once its
        // interface is down or gone.
        DeviceConfig.AUTO_SIM_IP = "";
        DeviceConfig.AUTO_WIFI_IP = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can answer null when the device has no interfaces; both
            // addresses then stay empty.
            if (interfaces == null) return;
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped. When one kind of interface has several IPv4
                    // addresses, the last one seen wins.
                    if (!(address instanceof Inet4Address)) continue;
                    // Only names starting with wlan count as Wi-Fi. Every other interface that is
                    // up, such as a cellular or tunnel one, is stored as the SIM address.
                    if (networkInterface.getName().startsWith("wlan")) {
                        DeviceConfig.AUTO_WIFI_IP = address.getHostAddress();
                    } else {
                        DeviceConfig.AUTO_SIM_IP = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException, which isUp can also throw, ends the scan; addresses found before
            // it are kept.
            JediLogUtils.doErrorLogger(this, "ip: " + e.getMessage());
        }
    }

    public void setAppDeviceId(String deviceId) {
        appDeviceId = deviceId;
    }

    public void setAppAndroidID(String androidId) {
        appAndroidId = androidId;
    }

    public void setAppOaid(String oaid) {
        appOaid = oaid;
    }

    /**
     * The game's device id, else one id kept per install.
     */
    public String getAppDeviceID() {
        // The setter accepts null, so both null and empty fall through to the stored id.
        if (appDeviceId != null && !appDeviceId.isEmpty()) {
            return appDeviceId;
        }
        SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, "");
        // On the first call on this install, a random UUID is generated and saved. Later calls
        // return the same id until the app's data is cleared.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The game's Android id, else the device's.
     */
    public String getAppAndroidID() {
        if (appAndroidId != null && !appAndroidId.isEmpty()) {
            return appAndroidId;
        }
        // ANDROID_ID can come back null. It is turned into an empty string, so this getter always
        // answers a non-null value.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * There is no device fallback: this answers only what setAppOaid stored, which is empty until
     * then.
     */
    public String getAppOAID() {
        return appOaid;
    }
}
