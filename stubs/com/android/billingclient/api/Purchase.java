package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Part of the Google Play Billing stand-in (see BillingClient): one paid purchase, owned until consumed. */
public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String orderId;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    boolean acknowledged = false;

    Purchase(String orderId, String productId, long purchaseTime, String purchaseToken, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
    }

    public String getOrderId() {
        return orderId;
    }

    /** The products bought (newer API). */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    /** The same list under its older name. */
    public List<String> getSkus() {
        return getProducts();
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the library can also report PENDING for a purchase still awaiting
        // payment.
        return PurchaseState.PURCHASED;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** The game's id the billing flow carried. */
    public static final class AccountIdentifiers {
        private final String obfuscatedProfileId;

        AccountIdentifiers(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
        }

        public String getObfuscatedProfileId() {
            return obfuscatedProfileId;
        }
    }

    /** The owned purchases, as the older queryPurchases answers them (null when not connected). */
    public static final class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        /**
         * The library's PurchasesResult also carries a response code and a BillingResult; this one
         * has only the list.
         */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
