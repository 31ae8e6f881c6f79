/*
 * Fetches the Firebase Cloud Messaging registration token, saves it in the default shared
 * preferences and serves it through a static cache. The constructor registers the instance for
 * getInstance, starts the asynchronous token request, then reads the cache. Because the token
 * arrives later, that first read returns a token stored by an earlier run, or an empty string on
 * first install.
 */
package com.almevia.firebase;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmManager {

    public static final String KEY_NOTIFICATION_DEVICE_ID = "FcmDeviceId";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static FcmManager sInstance;
    private Activity mActivity;
    public static String sNotificationDeviceId;


    /**
     * Throws until a FcmManager has been constructed, so construction must come first.
     */
    public static FcmManager getInstance() {

        if (sInstance == null) {
            throw new RuntimeException("FcmManager not inited");
        }
        return sInstance;
    }

    public FcmManager(Activity activity) {
        sInstance = this;
        mActivity = activity;

        // Clearing the static cache makes the following getNotificationDeviceId call reload from
        // preferences instead of keeping a value from a previous instance.
        sNotificationDeviceId = "";
        requestNotificationDeviceId();
        getNotificationDeviceId();
    }



    private void requestNotificationDeviceId() {
        // 获取token后在onComplete中保存
        FirebaseApp.initializeApp(mActivity);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        try {
                            // A failed request leaves the previously stored token untouched.
                            if (!task.isSuccessful()) {
                                return;
                            }

                            String token = task.getResult();
                            Log.w("FcmManager", "getInstanceId:" + token);

                            PreferenceManager.getDefaultSharedPreferences(mActivity)
                                    .edit()
                                    .putString(KEY_NOTIFICATION_DEVICE_ID, token)
                                    .apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public String getNotificationDeviceId() {

        // A non-empty cached value is returned as is, so a token saved later by the callback is
        // seen only after the cache is cleared.
        if (sNotificationDeviceId == null || sNotificationDeviceId.isEmpty()) {
            sNotificationDeviceId = PreferenceManager.getDefaultSharedPreferences(mActivity)
                    .getString(KEY_NOTIFICATION_DEVICE_ID, "");
        }

        return sNotificationDeviceId;
    }

}
