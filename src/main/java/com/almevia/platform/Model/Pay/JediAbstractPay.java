/*
 * Base for a payment channel: it holds the activity, the game's JediCallback and a Gson, runs the
 * checks before a payment, and reports a finished purchase to the platform server. init must run
 * first, because it sets mActivity and callback and then calls the subclass's initSDK. doJediPay
 * checks the order and the login before handing off to doPay. onPayPurchase posts the purchase
 * and, once it is accepted, consumes a Google purchase and reports success. The Google hooks here
 * are empty and are overridden by GooglePayHelper.
 */
package com.almevia.platform.Model.Pay;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.almevia.platform.JediCallback;
import com.almevia.platform.Manager.JediResourcesManager;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Callback.JediProductCallBack;
import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediHttpRequest;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.PayType;

import java.util.List;

public abstract class JediAbstractPay {

    public Activity mActivity;

    // 支付回调函数
    public JediCallback callback;

    /**
     * Shared by subclasses to write objects as JSON in log lines.
     */
    public Gson gson = new Gson();

    public void init(JediCallback callback) {
        mActivity = Platform.getInstance().getContext();
        // Both fields are set before initSDK so that the subclass can already use them during its
        // setup.
        this.callback = callback;
        initSDK();
    }

    /**
     * 初始化支付SDK
     */
    protected abstract void initSDK();

    /**
     * 支付接口
     *
     * @param gameOrder
     */
    protected abstract void doPay(OrderBean gameOrder);

    /**
     * 获取商品信息
     *
     * @param callBack
     */
    protected abstract void getProductInfo(JediProductCallBack callBack);

    /**
     * 支付前指检查
     *
     * @param gameOrder
     */
    public void doJediPay(OrderBean gameOrder) {
        // 检查参数是否完整
        if (gameOrder.checkBaseData()) {
            // The order reaches doPay only when checkBaseData passes and a user is logged in;
            // otherwise NO_USER_INFO is reported.
            if (UserManager.getInstance().isLogin()) {
                doPay(gameOrder);
            } else {
                // 用户信息是否缺失
                if (!UserManager.getInstance().isLogin()) {
                    callback.onPayFailed(new TipBean(TipBean.NO_USER_INFO, JediResourcesManager.getString(mActivity, "tip_config_sdk_no_user_info")));
                } else {
                    callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, JediResourcesManager.getString(mActivity, "")));
                }
            }

        } else {
            // The base data check failed (cp order id, server id or user id missing): PAY_FAILED.
            callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, JediResourcesManager.getString(mActivity, "tip_config_sdk_pay_order_error")));
        }
    }

    /**
     * 支付上报
     *
     * @param order
     */
    public void onPayPurchase(OrderBean order) {
        // The request body is the order's purchase parameters; the reply must be JSON with a
        // numeric "code" and, on rejection, a "msg" text.
        JediHttpRequest.doPostAsyn(SDKConfig.PLATFORM_PAY_DEAL_ORDER_URL, order.getPurchaseParams(), new JediRequestCallback() {
            @Override
            public void onSuccess(String response) {

                JediLogUtils.doLogger(this, response);
                JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                int code = jsonObject.get("code").getAsInt();

                // Codes 1 and 1002 both count as accepted. Only then is a Google purchase
                // consumed, so a rejected report leaves the purchase unconsumed.
                if (code == 1 || code == 1002) {
                    if (order.getType() == PayType.GOOGLE) {
                        doConsumeGoogle(order.getGooglePurchaseToken());
                    }
                    callback.onPaySuccess(order);
                } else {
                    // 验证失败
                    callback.onPayFailed(new TipBean(TipBean.PAY_FAILED, jsonObject.get("msg").getAsString()));
                }
            }

            @Override
            public void onError(String error) {
                // Request errors are only logged; callback is not told.
                JediLogUtils.doErrorLogger(this, error);
            }
        });
    }

    /**
     * 消耗Google商品
     *
     * @param purchaseToken
     */
    public void doConsumeGoogle(String purchaseToken) {
    }

    /**
     * 支付回调
     *
     * @param billingResult
     * @param list
     */
    public void doGooglePurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    }

    /**
     * 查询丢单
     */
    public void leakOrderPurchase() {
    }

    public void doPayTest() {
    }
}
