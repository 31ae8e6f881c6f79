/*
 * Lazily created singleton wrapping FirebaseAnalytics. InitFireBase must run before SetUserId or
 * LogEvent, since both use the analytics instance it stores.
 */
package com.almevia.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHelper {



    private static  FirebaseHelper sInstance = null;
    private  FirebaseAnalytics firebaseAnalytics;

    public static FirebaseHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseHelper();
        }

        return sInstance;
    }

    private FirebaseHelper() {
    }

    public void  InitFireBase(Activity activity)
    {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void SetUserId(String userid)
    {
        try {
            // Before InitFireBase the field is null; the resulting exception is caught and printed
            // here.
            firebaseAnalytics.setUserId(userid);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void LogEvent(String name,String value)
    {
        // Each event carries one parameter whose key equals the event name. Unlike SetUserId,
        // errors here are not caught.
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        firebaseAnalytics.logEvent(name, bundle);
    }
}
