// Stand-in for the Bekko account SDK (JediPlatform): after init with the game's app id, key and
// channel, doLogin answers for this device's Bekko account, a uid kept per install, with a new
// session token each time. Before init it answers code NOT_INITED.
package com.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.almevia.platform.callback.IJediCallback;

import java.util.UUID;

public class JediPlatform {
    public static final int NOT_INITED = -1;
    private static JediPlatform instance;
    private Activity activity;

    public static synchronized JediPlatform getInstance() {
        if (instance == null) {
            instance = new JediPlatform();
        }
        return instance;
    }

    public void init(Activity activity, String appId, String appKey, String channel) {
        this.activity = activity;
    }

    public void doLogin(IJediCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null) {
                callback.onLoginSuccess(NOT_INITED, null, null);
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences("bekko_account", Context.MODE_PRIVATE);
            String uid = prefs.getString("uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("uid", uid).apply();
            }
            callback.onLoginSuccess(0, uid, UUID.randomUUID().toString());
        });
    }
}
