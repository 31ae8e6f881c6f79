package com.android.billingclient.api;

/** Part of the Google Play Billing stand-in (see BillingClient): the connection's outcome. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
