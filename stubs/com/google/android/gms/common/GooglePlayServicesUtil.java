// Stand-in for Google Play services' GooglePlayServicesUtil: on this host Play services count as
// present and up to date.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
