/*
 * Static helpers that read device facts from Build, system services and settings and return them
 * all as strings. Most read Build fields or a system service on each call. The id helpers either
 * hash hardware fields into a repeatable name-based UUID, or create a random UUID once and keep it
 * in SharedPreferences. Each id is keyed by a fixed per-game prefix.
 */
package com.almevia.jedidata;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息：机型、系统版本、IMEI、模拟器判断、内存、CPU、分辨率、OpenGL ES 版本，以及各游戏的设备 id
 */
public class DeviceInfo {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Android 10 起普通应用读不到 IMEI，无权限时同样返回空串
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            // Any exception, including a missing telephony service, is printed and also ends in
            // the empty string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean Issimulator(Context context) {
        // A single match among the fingerprint, model, hardware or product checks returns true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }

    /** 总内存，单位 MB */
    public static String getTotalRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Integer division truncates: 8,589,934,592 bytes gives "8192MB", and 8,000,000,000 bytes
        // gives "7629MB".
        return info.totalMem / (1024 * 1024) + "MB";
    }

    public static String getCpuInfo() {
        // For example, hardware "abc" with eight available processors gives "abc x8".
        return Build.HARDWARE + " x" + Runtime.getRuntime().availableProcessors();
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels as the current resources report them, for example "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getOpenGLesVersion(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns the version as text in major.minor form, such as "3.2".
        return am.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /** 由硬件信息算出的伪 id，同一设备同一游戏不变 */
    private static String pseudoId(String title) {
        // The prefix goes first, so two games on one device hash different strings and get
        // different ids; a change in any of these Build fields changes the id.
        String hw = title + Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes is deterministic, so the same string yields the same UUID on every
        // call and after a reinstall.
        return UUID.nameUUIDFromBytes(hw.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** 安装时生成并保存的 UUID，每个游戏一个 */
    private static String savedUUID(Context context, String title) {
        SharedPreferences sp = context.getSharedPreferences("jedidata_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid_" + title, null);
        // Created on the first call and saved with apply; later calls read the stored value, so
        // the id lasts until app data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid_" + title, uuid).apply();
        }
        return uuid;
    }

    public static String getUniquePsuedoIDp20n(Context context) {
        // This pseudo id also mixes in ANDROID_ID, so it changes whenever ANDROID_ID does.
        return pseudoId("p20n" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getUniquePsuedoIDKR() {
        return pseudoId("p16kr");
    }

    public static String getUniquePsuedoIDfanti() {
        return pseudoId("p16fanti");
    }

    /**
     * These ids are random and stored rather than derived from hardware.
     */
    public static String getDeviceUUIDJP(Context context) {
        return savedUUID(context, "p16jp");
    }

    public static String getDeviceUUIDTWP20(Context context) {
        return savedUUID(context, "p20tw");
    }
}
