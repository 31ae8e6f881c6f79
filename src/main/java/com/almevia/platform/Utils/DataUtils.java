/*
 * Static helpers shared by the SDK. They sign request parameters and make single-use codes, both
 * through the private md5 helper; they look up the tip text for a server response code; and they
 * read and write the clipboard. All but the hashing go through SDKConfig.mContext, so that context
 * must be set before they are called.
 */
package com.almevia.platform.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Utils.Config.SDKConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据处理：请求签名、单机码、服务器返回码提示、剪贴板
 */
public class DataUtils {

    /**
     * MD5 (hex, lower case) of the fields sorted by key, "k1=v1&k2=v2&...&key=<sign key>". A
     * "sign" field is left out, so the server recomputes it the same way from what it got.
     */
    public static String getRequestSign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        // A TreeMap sorts by key, so the same params give the same signature in any insertion
        // order; keys must be non-null. For example, {b=2, a=1, sign=x} with key k hashes
        // "a=1&b=2&key=k". A null value is written as empty.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getKey().equals("sign")) continue;
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        builder.append("key=").append(key);
        return md5(builder.toString());
    }

    /**
     * The 16-character single-use code of an account: the middle of its MD5, upper case.
     */
    public static String createSingleUseCodeForMD5(String accountId) {
        // md5 gives 32 hex digits; characters 8 to 23 are the middle 16. The same account
        // therefore always gets the same code.
        return md5(accountId).substring(8, 24).toUpperCase();
    }

    /**
     * The tip for a server code: string "tip_net_response_code_<code>" ("e<n>" for -n), else the
     * general tip with the code.
     */
    public static String getNetTipByResponseCode(int code) {
        // For example, code 404 looks up tip_net_response_code_404 and code -3 looks up
        // tip_net_response_code_e3, since a resource name cannot hold a minus sign.
        String name = "tip_net_response_code_" + (code < 0 ? "e" + (-code) : String.valueOf(code));
        // An id of 0 is treated as no such string, and the general tip, formatted with the code,
        // is used instead.
        if (JediResourcesManager.getStringId(SDKConfig.mContext, name) != 0) {
            return JediResourcesManager.getString(SDKConfig.mContext, name);
        }
        return SDKConfig.mContext.getString(JediResourcesManager.getStringId(SDKConfig.mContext, "tip_net_response_code_other"), code);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) SDKConfig.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the text is what getFirstItemFromClipboard reads
        // back.
        clipboard.setPrimaryClip(ClipData.newPlainText("single_use_code", text));
    }

    /**
     * The text of the clipboard's first item, or "" when empty.
     */
    public static String getFirstItemFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) SDKConfig.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // The clipboard may hold nothing, an empty clip, or an item with no text such as an intent
        // or URI; each of these gives an empty string.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, and %02x pads it to two
                // digits. For example, byte -1 gives ff and byte 10 gives 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the algorithms every Java platform must provide, so the checked
            // exception is rethrown unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
