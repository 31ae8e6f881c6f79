// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: Play services are
// missing on the device (declared by the ad id lookup).
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
