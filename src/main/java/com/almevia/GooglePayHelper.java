/*
 * Runs in-app purchases through the Play Billing client and reports each completed purchase to a
 * payment server over HTTP. Init builds the billing client and a Volley queue once, and connecting
 * triggers a scan that replays purchased but unconsumed items. doPay looks up the product, saves
 * its price and order data in LocalStorage keyed by product id, and opens the purchase screen.
 * Each PURCHASED result flows through payPurchase and sendPurchaseToServer. The purchase is
 * consumed only after the server answers with an accepted code, and the shared PayCallback is then
 * notified. Init must run before any other call, because the billing client and queue are only
 * created there.
 */
package com.almevia;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almevia.adapter.Order;
import com.almevia.adapter.PayCallback;
import com.almevia.jedidata.LocalStorage;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the connection listener, so setup and disconnect events arrive on this
 * single shared instance.
 */
public class GooglePayHelper implements BillingClientStateListener {
    private static GooglePayHelper sInstance;
    private Activity mActivity;
    private BillingClient billingClient;
    private String TAG = "GooglePay";
    private boolean payServiceIsReady = false;
    /**
     * Set after one failed consume has triggered a rescan, so a second failure does not rescan
     * again. It is cleared by any successful consume.
     */
    private boolean consumeAgain = false;
    /**
     * Guards Init so the client, queue and activity are only assigned on the first call.
     */
    private boolean isInit = false;
    /**
     * Connection attempts are allowed only while this is above zero. Init connects at 2. The first
     * disconnect drops it to 1 and reconnects. The second drops it to 0, and no further attempt is
     * made.
     */
    private int reconnect_count = 2;
    /**
     * Endpoint that receives the purchase form POST. setPayUrlCallback replaces it, and later
     * requests use the new value.
     */
    private String URL_CALLBACK = "https://platform.example/online/pay/callback/googleplay_callback.php";
    RequestQueue queue;
    /**
     * Set by each doPay call and reused for every later purchase event, including replays found at
     * connection time.
     */
    private PayCallback payCallback;

    private GooglePayHelper() {

    }

    /**
     * Creates the single instance lazily on first use. Every caller then shares its state and
     * billing client.
     */
    public static GooglePayHelper getInstance() {
        if (sInstance == null)
            sInstance = new GooglePayHelper();
        return sInstance;
    }

    /**
     * Only the first call has any effect. A later call with a different activity is ignored, so
     * the first activity stays in use for strings, storage and launching purchase flows.
     */
    public void Init(Activity activity) {
        if (!isInit) {
            isInit = true;
            Log.d(TAG, "Init: ");
            this.mActivity = activity;
            queue = Volley.newRequestQueue(activity);
            // Pending purchases are enabled, so purchases can arrive in a state other than
            // PURCHASED. The handlers below act only on PURCHASED ones.
            billingClient = BillingClient.newBuilder(mActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            startBillingService();
        }
    }

    public void setPayUrlCallback(String url) {
        this.URL_CALLBACK = url;
    }

    /**
     * Does nothing while the client is disconnected. The outcome is only logged, and nothing is
     * retried here.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (isReady()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "Acknowledge Purchase Success");
                    } else {
                        Log.d(TAG, "Acknowledge Purchase fail");
                    }
                }
            };
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            Log.d(TAG, "onPurchasesUpdated: " + result.getResponseCode());
            // Success: user purchase success event
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Each PURCHASED entry is acknowledged if needed and then reported to the server.
                // Pending entries are skipped and handled when a later update or connection scan
                // sees them as PURCHASED.
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase);
                        }
                        payPurchase(purchase);
                    }
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An already-owned result means an earlier purchase of this item was never
                // consumed. Rescanning owned purchases lets it be reported and consumed.
                leakOrderPurchase();
            } else {
                // Cancel : user purchase cancel event
                Log.e(TAG, "用户取消支付或商品列表为空");
                // Every other response code, not only a user cancel, reaches this branch and is
                // reported as a failure with status 0.
                payCallback.payFinish(0, mActivity.getString(R.string.tip_config_sdk_pay_cancel));

            }
        }
    };

    /**
     * Skipped when already connected or when reconnect_count has reached zero. Results arrive in
     * onBillingSetupFinished or onBillingServiceDisconnected.
     */
    public void startBillingService() {
        if(!isReady() && reconnect_count>0){
            Log.e(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(GooglePayHelper.this);
        }

    }

    /**
     * Queries the order's single product as an in-app item. On success it saves the data
     * payPurchase will need, then launches the purchase screen, and the outcome arrives later in
     * purchasesUpdatedListener.
     */
    public void doPay(Order order, PayCallback payCallback) {
        try {
            this.payCallback = payCallback;
            List<String> skuList = new ArrayList<>();
            final String curProduct = order.getGoogleProductId();
            skuList.add(curProduct);
            SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult,
                                                 List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && skuDetailsList.size() != 0) {

                        SkuDetails skuDetails = skuDetailsList.get(0);
                        // Values are stored under the key prefix plus the product id. For product
                        // "p1", the price goes under "moneyp1" and the order id under "orderp1". A
                        // newer doPay for the same product overwrites them.
                        LocalStorage.setString(mActivity, "money" + curProduct, skuDetails.getPrice());
                        LocalStorage.setString(mActivity, "currency" + curProduct, skuDetails.getPriceCurrencyCode());
                        LocalStorage.setString(mActivity, "price_currency_code" + curProduct, skuDetails.getPriceCurrencyCode());
                        LocalStorage.setString(mActivity, "price_amount_micros" + curProduct, String.valueOf(skuDetails.getPriceAmountMicros()));
                        LocalStorage.setString(mActivity, "uid" + curProduct, order.getUserId());
                        LocalStorage.setString(mActivity, "sid" + curProduct, order.getServerId());
                        LocalStorage.setString(mActivity, "order" + curProduct, order.getOrderId());
                        LocalStorage.setString(mActivity, "fixprice" + curProduct, Order.getStoreMoney(curProduct));
                        // The user id and order id travel with the purchase as account and profile
                        // identifiers. payPurchase reads the profile id back as the order id for
                        // the server.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(order.getUserId())
                                .setObfuscatedProfileId(order.getOrderId())
                                .build();

                        billingClient.launchBillingFlow(mActivity, flowParams);
                    } else {
                        Log.e(TAG, "can not find product");
                        // A failed query or empty product list is reported with status 0, and no
                        // purchase screen opens.
                        GooglePayHelper.this.payCallback.payFinish(0,mActivity.getString(R.string.tip_config_sdk_pay_connect_failed));
                    }
                }
            });
        } catch (Exception e) {
            // An exception here is only printed, so payCallback gets no result for this call.
            e.printStackTrace();
        }
    }


    // 漏单补处理
    public void leakOrderPurchase() {
        // Reads the purchases the client currently holds as owned. Consumed items no longer
        // appear, so this replays only purchases still waiting for server confirmation.
        Purchase.PurchasesResult queryPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = queryPurchaseResult.getPurchasesList();
        if (purchases == null) {
            Log.e(TAG, "queryPurchases: null purchase list");
        } else if (purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    payPurchase(purchase);
                }
            }
        }
    }

    /**
     * Builds the server form from the purchase and from values saved by doPay under the same
     * product id. It also saves the store order id, amount and currency under the game order id.
     */
    private void payPurchase(Purchase purchase) {
        try {
            String orderId = purchase.getOrderId() != null ? purchase.getOrderId() : "";
            // Only the first product id of the purchase is used for every storage key and for the
            // server form.
            String productId = purchase.getSkus().get(0) != null ? purchase.getSkus().get(0) : "";

            long purchaseTimeMillis = purchase.getPurchaseTime();
            String profileId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // Purchases made without a profile id fall back to the order id saved for this product
            // by the last doPay.
            if (profileId == null || profileId.equals(""))
                profileId = LocalStorage.getString(mActivity, "order" + productId);
            String purchaseToken = purchase.getPurchaseToken() != null ? purchase.getPurchaseToken() : "";
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("productId", productId);
            params.put("purchaseTime", purchaseTimeMillis + "");
            params.put("cpOrderId", profileId);
            params.put("purchaseToken", purchaseToken);
            params.put("uid", LocalStorage.getString(mActivity, "uid" + productId));
            params.put("sid", LocalStorage.getString(mActivity, "sid" + productId));
            params.put("money", LocalStorage.getString(mActivity, "money" + productId));
            params.put("currency", LocalStorage.getString(mActivity, "currency" + productId));
            params.put("price_currency_code", LocalStorage.getString(mActivity, "price_currency_code" + productId));
            // Micros are the price times one million, so a price of 0.99 is stored as "990000".
            params.put("price_amount_micros", LocalStorage.getString(mActivity, "price_amount_micros" + productId));
            params.put("fix_price", LocalStorage.getString(mActivity, "fixprice" + productId));

            // Keys here use the game order id, not the product id. For order "A1", the store order
            // id goes under "orderIdA1".
            LocalStorage.setString(mActivity, "orderId" + profileId, orderId);
            LocalStorage.setString(mActivity, "pay_amount" + profileId, LocalStorage.getString(mActivity, "price_amount_micros" + productId));
            LocalStorage.setString(mActivity, "currency" + profileId, LocalStorage.getString(mActivity, "price_currency_code" + productId));
            Log.d(TAG, params.toString());
            sendPurchaseToServer(params, purchase);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage().toString());
        }
    }

    /**
     * POSTs the form to URL_CALLBACK and consumes the purchase only when the server accepts it.
     * Network errors are only printed, so the purchase stays owned and is retried by the next
     * connection scan.
     */
    private void sendPurchaseToServer(final HashMap<String, String> params, Purchase purchase) {
        Log.d(TAG, URL_CALLBACK);
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_CALLBACK,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.i(TAG, "response:" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Codes 1 and 1002 are both treated as accepted. Any other code
                                // leaves the purchase unconsumed and reports nothing to
                                // payCallback.
                                if (code == 1 || code==1002) {
                                    Log.e(TAG, "消耗:\n" + "token:" + purchase.getPurchaseToken() + "\nsku:" + purchase.getSkus().get(0) +"\norderId:" + purchase.getOrderId() );
                                    consumeAsync(purchase.getPurchaseToken(), purchase.getSkus().get(0),purchase.getOrderId());
                                    if (payCallback != null)
                                        payCallback.payFinish(1, "success");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded";
                }
            };
            // Uses a 10000 ms initial timeout and allows up to 3 retries after the first attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.0f));
            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Consuming frees the product to be bought again and removes it from the owned list. This does
     * nothing when disconnected.
     */
    public void consumeAsync(String purchaseToken, String productId, String orderId) {
        if (isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.d(TAG, "onConsumeResponse: \n" + "BillingResult:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + "\n" + purchaseToken);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // A success re-arms the single retry for later failures.
                        consumeAgain = false;
                    } else {
                        //onbillingsetupfinished 会调用leak方法，这里会引起死循环
                        if (!consumeAgain) {
                            Log.d(TAG, "try again");
                            consumeAgain = true;
                            leakOrderPurchase();
                        } else
                            Log.d(TAG, "not try again");
                    }
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Queries several in-app products and returns a JSON string to the callback. The callback is
     * not invoked when the query fails or the list is empty.
     */
    public void getP33ProductsInfo(List<String> skuList, IProductCallback myCallback) {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                Log.d(TAG, "onSkuDetailsResponse: " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null && list.size() != 0) {
                    try {
                        JSONObject productsJsonObject = new JSONObject();
                        for (SkuDetails skuDetails : list) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("productId", skuDetails.getSku());
                            jsonObject.put("price", skuDetails.getPrice());
                            jsonObject.put("price_amount_micros", skuDetails.getPriceAmountMicros());
                            jsonObject.put("price_currency_code", skuDetails.getPriceCurrencyCode());
                            productsJsonObject.put(skuDetails.getSku(), jsonObject);
                        }
                        JSONObject result = new JSONObject();
                        // "data" holds the product map as a serialized string, keyed by product
                        // id, so callers must parse it a second time.
                        result.put("data", productsJsonObject.toString());
                        result.put("code", 1);
                        myCallback.onProductCallback(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "can not find product");
                }
            }
        });
    }

    /**
     * Throws if Init has not run, because billingClient is only built there.
     */
    public boolean isReady() {
        return billingClient.isReady();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.e(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Once connected, process purchases that were not handled yet
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // After each successful connection, purchases left from earlier sessions are reported
            // again.
            leakOrderPurchase();
        }
    }


    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected: ");
        // Each disconnect uses up one attempt before trying to reconnect, as traced at
        // reconnect_count.
        reconnect_count--;
        startBillingService();
    }
}
