// Stand-in for Google Play services' GooglePlayServicesRepairableException: Play services need an
// update or repair by the user (declared by the ad id lookup).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
