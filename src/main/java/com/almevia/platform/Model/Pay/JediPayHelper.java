/*
 * Routes payment calls to the JediAbstractPay picked by PayType, and decides for each order
 * whether to pay anew or to report again a purchase stored locally as leaked.
 */
package com.almevia.platform.Model.Pay;

import com.almevia.platform.JediCallback;
import com.almevia.platform.Utils.Bean.OrderBean;
import com.almevia.platform.Utils.Callback.JediProductCallBack;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.PayType;

public class JediPayHelper {

    private JediAbstractPay payHelper = null;

    /**
     * Only GOOGLE picks a helper; any other type leaves payHelper as it was, which is null until
     * GOOGLE has been picked once.
     */
    public JediAbstractPay getPayHelper(PayType payType) {
        switch (payType) {
            case GOOGLE:
                payHelper = GooglePayHelper.getInstance();
                break;
            default:
                break;
        }
        return payHelper;
    }

    public JediAbstractPay getPayHelper() {
        return payHelper;
    }

    public void init(PayType payType, JediCallback callback) {
        getPayHelper(payType).init(callback);
    }

    public void doPay(PayType payType, OrderBean orderBean) {
        // 已付款未上报的订单（带购买 token）重新上报，新订单正常支付
        if (LocalDataUtils.getInstance().isLeakOrder(orderBean)) {
            // A leaked order skips login checks and the billing flow; the stored order info is
            // posted to the server again.
            getPayHelper(payType).onPayPurchase(LocalDataUtils.getInstance().getLeakOrderInfo(orderBean));
        } else {
            getPayHelper(payType).doJediPay(orderBean);
        }
    }

    public void doGetProductInfo(PayType payType, JediProductCallBack callBack) {
        getPayHelper(payType).getProductInfo(callBack);
    }

    public void doPayTest() {
        // Uses the helper from the last getPayHelper call, so init, doPay or doGetProductInfo must
        // have run before this.
        payHelper.doPayTest();
    }

}
