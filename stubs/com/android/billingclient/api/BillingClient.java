package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client (com.android.billingclient.api.BillingClient), a store
 * service that cannot be had here. One in-memory store serves every client, as one Play account
 * serves the device: it connects at once; its catalogue is empty and a billing flow ends
 * USER_CANCELED (unpaid) until a test calls {@link #setTestStore}. A paid purchase stays owned
 * (another flow for it ends ITEM_ALREADY_OWNED) until consumed. Listeners run on the main thread.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class FeatureType {
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The one in-app catalogue: product id -> price in micros, all in {@link #currency}. */
    private static final Map<String, Long> catalogue = new HashMap<>();
    private static String currency = "USD";
    private static boolean nextPurchasePaid = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orderCount = 0;

    /**
     * For tests only (no project code calls it): a fresh store with this in-app catalogue (product
     * id -> price in micros, in the currency given), no owned purchase, and the outcome of the next
     * billing flow: paid, or cancelled by the user.
     */
    public static synchronized void setTestStore(String currencyCode, Map<String, Long> microsById, boolean payNextPurchase) {
        catalogue.clear();
        catalogue.putAll(microsById);
        currency = currencyCode;
        owned.clear();
        nextPurchasePaid = payNextPurchase;
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is not used here; the library's builder keeps it to bind to the Play Store app's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("a purchases listener and pending purchases are required");
            }
            return new BillingClient(listener);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Connects at once and always reports OK. The library binds to the Play Store app
        // asynchronously and can fail. It can also later call onBillingServiceDisconnected, which
        // this stub never calls.
        ready = true;
        onMain(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public boolean isReady() {
        return ready;
    }

    /** The product-details feature is the one this store has. */
    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return disconnected();
        // Only this one feature answers OK here, while the library answers OK for every feature
        // the installed Play Store supports.
        return FeatureType.PRODUCT_DETAILS.equals(feature) ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<SkuDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (ready && ProductType.INAPP.equals(params.type)) {
                for (String id : params.skus) {
                    Long micros = catalogue.get(id);
                    if (micros != null) list.add(new SkuDetails(id, micros, currency));
                }
            }
        }
        onMain(() -> l.onSkuDetailsResponse(r, list));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<ProductDetails> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product p : params.products) {
                Long micros = catalogue.get(p.productId);
                if (ready && micros != null && ProductType.INAPP.equals(p.productType)) {
                    list.add(new ProductDetails(p.productId, micros, currency));
                }
            }
        }
        onMain(() -> l.onProductDetailsResponse(r, list));
    }

    /** The result says whether the purchase sheet opened; the outcome goes to the client's listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        // No purchase sheet is shown and the activity is ignored. The outcome is settled here from
        // the test store, while the library opens Play's own screen and reports only after the
        // user acts.
        String productId = params.productId();
        final BillingResult outcome;
        final List<Purchase> purchases;
        synchronized (BillingClient.class) {
            if (productId == null || !catalogue.containsKey(productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "product not in the store: " + productId);
            }
            if (findOwned(productId, null) != null) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
                purchases = null;
            } else if (nextPurchasePaid) {
                nextPurchasePaid = false;
                orderCount++;
                Purchase p = new Purchase(String.format("GPA.%04d-%04d", orderCount / 10000, orderCount % 10000),
                        productId, System.currentTimeMillis(), UUID.randomUUID().toString(),
                        params.obfuscatedProfileId);
                owned.add(p);
                outcome = result(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(p);
            } else {
                outcome = result(BillingResponseCode.USER_CANCELED, "user canceled");
                purchases = null;
            }
        }
        onMain(() -> listener.onPurchasesUpdated(outcome, purchases));
        return result(BillingResponseCode.OK, "");
    }

    private static Purchase findOwned(String productId, String token) {
        for (Purchase p : owned) {
            if (p.getProducts().get(0).equals(productId) || p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult r;
        synchronized (BillingClient.class) {
            Purchase p = ready ? findOwned(null, params.purchaseToken) : null;
            if (p != null) p.acknowledged = true;
            r = !ready ? disconnected() : p != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        }
        onMain(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r;
        synchronized (BillingClient.class) {
            Purchase p = ready ? findOwned(null, params.purchaseToken) : null;
            owned.remove(p);
            r = !ready ? disconnected() : p != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        }
        onMain(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    /** The owned purchases, at once (the older API). */
    public Purchase.PurchasesResult queryPurchases(String type) {
        return new Purchase.PurchasesResult(ready ? ownedOfType(type) : null);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult r = ready ? result(BillingResponseCode.OK, "") : disconnected();
        List<Purchase> list = ready ? ownedOfType(params.productType) : new ArrayList<>();
        onMain(() -> l.onQueryPurchasesResponse(r, list));
    }

    private static synchronized List<Purchase> ownedOfType(String type) {
        return ProductType.INAPP.equals(type) ? new ArrayList<>(owned) : new ArrayList<>();
    }
}
