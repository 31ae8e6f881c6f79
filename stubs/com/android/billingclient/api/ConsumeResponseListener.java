package com.android.billingclient.api;

/** Part of the Google Play Billing stand-in (see BillingClient): a consume's outcome. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
