package com.android.billingclient.api;

/** Part of the Google Play Billing stand-in (see BillingClient): an acknowledge's outcome. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
