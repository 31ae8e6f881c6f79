/*
 * Reads and writes strings in one private preferences file that all callers share. Writes use
 * apply, so a later read sees them at once while saving to disk happens in the background.
 */
package com.almevia.jedidata;

import android.content.Context;

/**
 * 本地键值存储（SharedPreferences），未保存过的 key 返回 null
 */
public class LocalStorage {
    private static final String PREFS_NAME = "local_storage";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
