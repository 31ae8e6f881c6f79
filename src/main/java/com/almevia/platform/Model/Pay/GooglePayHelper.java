/*
 * Runs in-app purchases through the Google Play Billing client that GooglePlayEnvHelper owns.
 * initSDK copies that client and its consume listener, connects, and loads the product catalogue
 * into productMap. doPay, the purchase callback and the catalogue queries all read and write that
 * map. doPay reconnects, makes sure the catalogue holds the ordered product, copies the game's
 * order data onto that entry, refreshes its details and launches the billing flow;
 * doGooglePurchasesUpdated then fills in the Google purchase fields and hands the order to
 * callback. Catalogue loading uses the product details API when the device supports it and the
 * older SKU details API otherwise.
 */
package com.almevia.platform.Model.Pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Model.GooglePlayEnvHelper;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Callback.JediProductCallBack;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.PayType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * getInstance hands out one shared helper, so client and productMap are shared by every caller in
 * the process.
 */
public class GooglePayHelper extends JediAbstractPay {

    /**
     * Created lazily by getInstance and also passed as the tag to every log call in this class.
     */
    private static GooglePayHelper instance = null;

    private GooglePayHelper() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once the helper exists, and
     * the second test under the lock stops two threads that both saw null from each creating a
     * helper.
     */
    public static GooglePayHelper getInstance() {
        if (instance == null) {
            synchronized (GooglePayHelper.class) {
                if (instance == null) {
                    instance = new GooglePayHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null until initSDK copies it in; every billing query and consume call below goes through it.
     */
    private BillingClient client = null;

    /**
     * Listener taken from GooglePlayEnvHelper; every consume started by handlePurchase reports to
     * it.
     */
    private ConsumeResponseListener responseListener = null;

    /**
     * Catalogue keyed by Google product id, each value an OrderBean holding that product's prices
     * and, after doPay, the current game order's data.
     */
    private HashMap<String, OrderBean> productMap = new HashMap<>();

    @Override
    protected void initSDK() {
        JediLogUtils.doWarningLogger(instance, "init Google Pay SDK");

        // Both references must be set here before any query runs, since the other methods use
        // client directly; isGoogleInit reports false until then.
        client = GooglePlayEnvHelper.getInstance().client;
        responseListener = GooglePlayEnvHelper.getInstance().getResponseListener();

        // The catalogue is loaded with no callback, only to fill productMap so a later doPay can
        // use the first branch without an extra query.
        GooglePlayEnvHelper.getInstance().connectGoogleServer(new GooglePlayEnvHelper.GoogleConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                // 初始化获取商品信息
                getAllGoogleProductInfo(null);
            }
        });

    }

    @Override
    protected void doPay(OrderBean gameOrder) {

        // Each payment reconnects first so the queries below run on a connected client.
        GooglePlayEnvHelper.getInstance().connectGoogleServer(new GooglePlayEnvHelper.GoogleConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                List<QueryProductDetailsParams.Product> list = new ArrayList<>();

                // The catalogue counts as loaded only when it holds an entry for
                // SDKConfig.GOOGLE_PAY_PRODUCT_ID. Otherwise every product is fetched and doPay
                // runs again from the callback if the product came back (else PAY_FAILED). If that
                // fetch ends in an error, the callback never fires and the order is not retried.
                if (productMap.get(SDKConfig.GOOGLE_PAY_PRODUCT_ID) != null) {
                    // 获取google商品信息
                    OrderBean orderBean = productMap.get(gameOrder.getGoogleProductId());
                    // 补全订单信息
                    orderBean.setCpOrderId(gameOrder.getCpOrderId());
                    orderBean.setUserId(gameOrder.getUserId());
                    orderBean.setServerId(gameOrder.getServerId());
                    orderBean.setGoogleProductId(gameOrder.getGoogleProductId());
                    // The filled entry is stored under the product id so that
                    // doGooglePurchasesUpdated can find it by the id Google returns. The map keeps
                    // only the latest order's data per product, so a second doPay for the same
                    // product overwrites the first.
                    productMap.put(gameOrder.getGoogleProductId(), orderBean);

                    /**
                     * 重新获取商品信息
                     */
                    list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(gameOrder.getGoogleProductId()).setProductType(BillingClient.ProductType.INAPP).build());
                    // Details are queried again for just this product because launching the flow
                    // needs a ProductDetails object; the same object is also stored on the order
                    // as its pay type object.
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(list).build();
                    client.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // An OK reply with an empty list means Google returned nothing for
                                // this id, which is reported as PAY_FAILED.
                                if (list.size() > 0) {
                                    ProductDetails productDetails = list.get(0);
                                    orderBean.setPayTypeObject(productDetails);
                                    productMap.put(orderBean.getGoogleProductId(), orderBean);

                                    List<ProductDetails> detailsList = new ArrayList<>();
                                    detailsList.add(productDetails);
                                    // The flow is launched with exactly one product, which is why
                                    // doGooglePurchasesUpdated keys on the first product id of
                                    // each purchase.
                                    doGooglePay(detailsList);
                                } else {
                                    // 当前商品未在Google端获取
                                    callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_pay_not_find_product")));
                                }
                            } else {
                                JediLogUtils.doErrorLogger(instance, "error message: " + responseCodeToTip(billingResult.getResponseCode()));
                            }
                        }
                    });
                } else {
                    /**
                     * 在Google端没查询到当前继续查询
                     */
                    getAllGoogleProductInfo(new JediProductCallBack() {
                        @Override
                        public void onGoogleProductCallBack(HashMap<String, OrderBean> goodsMap) {
                            // goodsMap is productMap itself, so this test sees every entry loaded
                            // so far, not only the ones from this reply.
                            if (goodsMap.get(gameOrder.getGoogleProductId()) != null) {
                                doPay(gameOrder);
                            } else {
                                callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_pay_not_find_product")));
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void getProductInfo(JediProductCallBack callBack) {
        getAllGoogleProductInfo(callBack);
    }

    @Override
    public void doConsumeGoogle(String purchaseToken) {
        handlePurchase(purchaseToken);
    }

    @Override
    public void doGooglePurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The base class version has an empty body.
        super.doGooglePurchasesUpdated(billingResult, list);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 丢单或者正常支付回调
            if (list != null) {
                if (list.size() > 0) {
                    for (Purchase purchase : list) {
                        // Only PURCHASED entries are handled; pending or unspecified purchases are
                        // skipped with no callback.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String googleProductId = purchase.getProducts().get(0);
                            OrderBean orderBean = productMap.get(googleProductId);
                            // The time and state are stored as strings; the purchase time is
                            // milliseconds since the epoch written as a decimal number.
                            orderBean.setGoogleOrderId(purchase.getOrderId());
                            orderBean.setGooglePurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                            orderBean.setGooglePurchaseState(String.valueOf(purchase.getPurchaseState()));
                            orderBean.setGooglePurchaseToken(purchase.getPurchaseToken());

                            // A new purchase is not yet acknowledged, and consuming it later
                            // acknowledges it, so an already acknowledged purchase arriving here
                            // is treated as a repeat.
                            if (!purchase.isAcknowledged()) {
                                callback.onPaySuccess(orderBean);
                                // 正常地流程，在onPaySuccess的success回调中进行消耗
                            } else {
                                // 结束当前订单，正常情况不可能走到这个流程
                                callback.onPayFailed(new TipBean(TipBean.PAY_REPEAT_PURCHASE, JediResourcesManager.getString(mActivity, "tip_config_sdk_pay_repeat_purchase")));
                            }
                        }
                    }
                }
            }
        } else {
            String errorMessage;
            // errorMessage is set to null so that the generic PAY_FAILED at the end is not sent on
            // top of PAY_CANCEL.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                errorMessage = null;
                callback.onPayFailed(new TipBean(TipBean.PAY_CANCEL, JediResourcesManager.getString(mActivity, "tip_config_sdk_pay_cancel")));
            } else {
                errorMessage = responseCodeToTip(billingResult.getResponseCode());

                // With a non-null list each owned purchase is consumed to free the product and no
                // failure is reported; with a null list the text "item already owned" is sent as
                // PAY_FAILED.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // 处理丢单，消耗
                    if (list != null) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase.getPurchaseToken());
                        }
                        errorMessage = null;
                    }
                }

            }

            if (errorMessage != null) {
                callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, errorMessage));
            }
        }


    }

    /**
     * 获取所有商品信息
     */
    private void getAllGoogleProductInfo(JediProductCallBack callBack) {
        // The newer product details API is used only when the client reports the feature as
        // supported; otherwise the SKU details query is used.
        if (client.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {// 高版本
            JediLogUtils.doErrorLogger(instance, "getAllGoogleProductInfo: support");
            String[] goodsList = SDKConfig.GOOGLE_PAY_PRODUCT_IDS;

            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            for (String googleProductId : goodsList) {
                // Every configured id is requested as a one-time INAPP product in a single query.
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(googleProductId).setProductType(BillingClient.ProductType.INAPP).build());
            }

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(list).build();
            client.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails productDetails : list) {
                            // Each result becomes a fresh OrderBean with only the product id and
                            // prices, replacing any entry that doPay had filled with order data
                            // for that id.
                            OrderBean productOrder = new OrderBean(PayType.GOOGLE);
                            productOrder.setGoogleProductId(productDetails.getProductId());
                            // One-time offer details are read because only INAPP products are
                            // queried. The amount is in micros, so 1.99 is 1990000, stored as a
                            // string.
                            productOrder.setGooglePrice(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            productOrder.setGoogleCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            productOrder.setGoogleAmountMicros(String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()));
                            productMap.put(productDetails.getProductId(), productOrder);
                        }

                        if (callBack != null) {
                            // The callback receives productMap itself, not a copy, so entries from
                            // earlier loads are included and later changes show through.
                            callBack.onGoogleProductCallBack(productMap);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {// 如果高版本的获取不成功 继续使用低版本获取
                        // FEATURE_NOT_SUPPORTED from the query goes to doLowerBillingPay; any
                        // other error goes to doLowerBillingProducts. Both fall back to SKU
                        // details.
                        doLowerBillingPay(callBack);
                    } else {
                        doLowerBillingProducts(callBack);
                        JediLogUtils.doErrorLogger(instance, "billing 5.0 getProduct" + " errorMessage: " + responseCodeToTip(billingResult.getResponseCode()));
                    }
                }
            });
        } else {
            JediLogUtils.doErrorLogger(instance, "getAllGoogleProductInfo: not support");
            doLowerBillingProducts(callBack);
        }
    }

    /**
     * 使用旧版接口获取商品信息
     *
     * @param callBack
     */
    private void doLowerBillingProducts(JediProductCallBack callBack) {

        JediLogUtils.doErrorLogger(instance, "doLowerBillingProducts: ");

        // Uses the same configured id list as the product details path, queried as INAPP SKUs.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().
                setSkusList(
                        Arrays.asList(
                                SDKConfig.GOOGLE_PAY_PRODUCT_IDS
                        )
                ).
                setType(BillingClient.ProductType.INAPP).build();

        client.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    for (SkuDetails skuDetails : list) {

                        JediLogUtils.doWarningLogger(instance, "doLowerBillingProducts: " + gson.toJson(skuDetails));
                        OrderBean productOrder = new OrderBean(PayType.GOOGLE);
                        // SkuDetails carries the same fields under older names: getSku for the id
                        // and getPrice for the formatted price.
                        productOrder.setGoogleProductId(skuDetails.getSku());
                        productOrder.setGooglePrice(skuDetails.getPrice());
                        productOrder.setGoogleCurrencyCode(skuDetails.getPriceCurrencyCode());
                        productOrder.setGoogleAmountMicros(String.valueOf(skuDetails.getPriceAmountMicros()));
                        productMap.put(skuDetails.getSku(), productOrder);

                    }

                    JediLogUtils.doWarningLogger(instance, "doLowerBillingProducts: " + gson.toJson(productMap));
                    if (callBack != null) {
                        callBack.onGoogleProductCallBack(productMap);

                    }
                } else {
                    // On error only a log line is written and callBack is not called.
                    JediLogUtils.doErrorLogger(instance, "doLowerBillingProducts: " + responseCodeToTip(billingResult.getResponseCode()));
                }
            }
        });
    }

    /**
     * 使用旧版接口获取商品信息，无回调时记录错误
     *
     * @param callBack
     */
    private void doLowerBillingPay(JediProductCallBack callBack) {


        // Fills productMap and calls callBack exactly as doLowerBillingProducts does; it differs
        // only in what it logs.
        List<String> skuList = Arrays.asList(SDKConfig.GOOGLE_PAY_PRODUCT_IDS);
        JediLogUtils.doErrorLogger(instance, "billing 4.0 getProduct" + " product list: " + gson.toJson(skuList));
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.ProductType.INAPP).build();
        client.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    for (SkuDetails details : list) {

                        OrderBean productOrder = new OrderBean(PayType.GOOGLE);
                        productOrder.setGoogleProductId(details.getSku());
                        productOrder.setGooglePrice(details.getPrice());
                        productOrder.setGoogleCurrencyCode(details.getPriceCurrencyCode());
                        productOrder.setGoogleAmountMicros(String.valueOf(details.getPriceAmountMicros()));
                        productMap.put(details.getSku(), productOrder);
                    }

                    if (callBack != null) {
                        callBack.onGoogleProductCallBack(productMap);
                    } else {
                        JediLogUtils.doErrorLogger(instance, "billing 4.0 getProduct" + " errorMessage: " + responseCodeToTip(billingResult.getResponseCode()));
                    }
                } else {
                    JediLogUtils.doErrorLogger(instance, "billing 4.0 getProduct" + " errorMessage: " + responseCodeToTip(billingResult.getResponseCode()));
                }
            }
        });
    }

    @Override
    public void leakOrderPurchase() {

        // 查询是否存在丢单
        if (client.isReady()) {// 客户端初始化并检查是否准备就绪
            QueryPurchasesParams queryPurchaseParams =
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build();
            client.queryPurchasesAsync(queryPurchaseParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list.size() > 0) {
                            for (Purchase purchase : list) {
                                // Each unacknowledged INAPP purchase is consumed at once through
                                // doConsumeGoogle; no order data is reported or passed to callback
                                // here.
                                if (!purchase.isAcknowledged()) {
                                    doConsumeGoogle(purchase.getPurchaseToken());// 消耗
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void doGooglePay(List<ProductDetails> goodsList) {

        List<BillingFlowParams.ProductDetailsParams> productParamsList = new ArrayList<>();
        for (ProductDetails goods : goodsList) {
            productParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(goods).build());
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productParamsList)
                .build();

        // launchBillingFlow only reports whether the purchase screen could be opened; the purchase
        // result arrives later through the purchases-updated path.
        BillingResult result = client.launchBillingFlow(mActivity, billingFlowParams);

        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            JediLogUtils.doErrorLogger(instance, "doGooglePay code: " + result.getResponseCode() + " msg: " + result.getDebugMessage());
            callback.onPayFailed(new TipBean(TipBean.PAY_LAUNCH_BILLING_FLOW_FAILED, "code: " + result.getResponseCode() + " msg: " + result.getDebugMessage()));
        }
    }

    /**
     * 消耗商品
     *
     * @param purchaseToken
     */
    private void handlePurchase(String purchaseToken) {

        // A null or empty token is only logged, so nothing is consumed.
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            // The consume result goes to the listener shared from GooglePlayEnvHelper, not back to
            // this class.
            client.consumeAsync(consumeParams, responseListener);
        } else {
            JediLogUtils.doErrorLogger(instance, "handle purchase token is null");
        }
    }

    /**
     * True only after initSDK has set the client and the client reports a live connection.
     */
    public boolean isGoogleInit() {
        if (client == null) {
            return false;
        }
        return client.isReady();
    }

    /**
     * 返回客户端code
     *
     * @param errorCode
     * @return
     */
    private String responseCodeToTip(int errorCode) {
        // Turns a billing response code into a short English text for logs and failure tips. Codes
        // not listed, such as USER_CANCELED or ERROR, give "unknown error".
        switch (errorCode) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "billing unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "developer error";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "feature not supported";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "item already owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "item not owned";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "item unavailable";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "service disconnected";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "service timeout";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "service unavailable";
            default:
                return "unknown error";
        }
    }

}
