/*
 * Collects the data of one in-app purchase order and turns it into request parameters. The
 * constructor sets the pay type and makes every string empty. Setters and setPayTypeObject then
 * fill in the ids and the Google Play purchase data. checkBaseData reports whether cpOrderId,
 * serverId and userId are all present. getPurchaseParams builds the parameter map for the stored
 * pay type, and its keys depend on SDKConfig.PROJECT_TYPE.
 */
package com.almevia.platform.Utils.Bean;

import com.android.billingclient.api.ProductDetails;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.JediLogUtils;
import com.almevia.platform.Utils.Type.PayType;
import com.almevia.platform.Utils.Type.ProjectType;

import java.util.HashMap;

/**
 * @Description: 订单bean类
 */
public class OrderBean {

    private String cpOrderId;
    private String userId;
    private String serverId;
    private String googleOrderId;
    private String googlePurchaseToken;
    private String googlePurchaseTime;
    private String googleProductId;
    private String googlePrice;
    private String googlePurchaseState;
    private String googleCurrencyCode;
    private String platformName;
    /**
     * Chooses the parameter format in getPurchaseParams; only GOOGLE yields a map.
     */
    private PayType type;
    private Object payTypeObject; //google的ProductDetails类
    private String googleAmountMicros;
    private String fixPrice;

    public OrderBean(PayType _type) {
        // Empty strings instead of null let checkBaseData call isEmpty and keep text in the
        // parameter map. A setter given null undoes this for that field.
        cpOrderId = "";
        userId = "";
        serverId = "";
        fixPrice = "";

        platformName = "";
        payTypeObject = null;

        googleOrderId = "";
        googlePurchaseToken = "";
        googlePurchaseTime = "";
        googleProductId = "";
        googlePrice = "";
        googlePurchaseState = "";
        googleCurrencyCode = "";
        googleAmountMicros = "";

        setType(_type);
    }

    public HashMap<String, String> getPurchaseParams() {
        // Switching on a null type throws NullPointerException. Any type other than GOOGLE returns
        // null, so callers must handle a null map.
        switch (type) {
            case GOOGLE:
                return getGooglePurchaseParams();
            default:
                return null;
        }
    }

    public HashMap<String, String> getGooglePurchaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", googleOrderId);
        params.put("productId", googleProductId);
        // String.valueOf turns a null time into the text "null", whereas the other puts store null
        // as it is; the same holds for purchaseState below.
        params.put("purchaseTime", String.valueOf(googlePurchaseTime));
        params.put("cpOrderId", cpOrderId);
        params.put("purchaseToken", googlePurchaseToken);
        params.put("uid", userId);
        params.put("sid", serverId);
        if (SDKConfig.PROJECT_TYPE == ProjectType.P31T_HW) {
            params.put("money", googlePrice);
            params.put("currency", googleCurrencyCode);
            params.put("price_currency_code", googleCurrencyCode);
            params.put("price_amount_micros", googleAmountMicros);
            params.put("fix_price", fixPrice);
        } else {
            params.put("packageName", DeviceConfig.APP_PACKAGE_NAME);
            params.put("obfuscatedProfileId", cpOrderId);
            params.put("purchaseState", String.valueOf(googlePurchaseState));
            params.put("price", googlePrice);
            params.put("currency_code", googleCurrencyCode);
        }

        return params;
    }

    public boolean checkBaseData() {
        // The checks run in a fixed order and only the first missing value is logged. With
        // cpOrderId and userId both empty, only the cpOrderId message appears and the result is
        // false. A null field throws instead.
        if (cpOrderId.isEmpty()) {
            JediLogUtils.doErrorLogger(this, "Order leak cpOrderId");
        } else if (serverId.isEmpty()) {
            JediLogUtils.doErrorLogger(this, "Order leak serverId");
        } else if (userId.isEmpty()) {
            JediLogUtils.doErrorLogger(this, "Order leak userId");
        } else {
            return true;
        }
        return false;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public PayType getType() {
        return type;
    }

    public void setType(PayType type) {
        this.type = type;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }

    public void setGooglePurchaseToken(String googlePurchaseToken) {
        this.googlePurchaseToken = googlePurchaseToken;
    }

    public String getGooglePurchaseTime() {
        return googlePurchaseTime;
    }

    public void setGooglePurchaseTime(String googlePurchaseTime) {
        this.googlePurchaseTime = googlePurchaseTime;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getGooglePrice() {
        return googlePrice;
    }

    public void setGooglePrice(String googlePrice) {
        this.googlePrice = googlePrice;
    }

    public String getGooglePurchaseState() {
        return googlePurchaseState;
    }

    public void setGooglePurchaseState(String googlePurchaseState) {
        this.googlePurchaseState = googlePurchaseState;
    }

    public String getGoogleCurrencyCode() {
        return googleCurrencyCode;
    }

    public void setGoogleCurrencyCode(String googleCurrencyCode) {
        this.googleCurrencyCode = googleCurrencyCode;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public Object getPayTypeObject() {
        return payTypeObject;
    }

    public String getGoogleAmountMicros() {
        return googleAmountMicros;
    }

    public void setGoogleAmountMicros(String googleAmountMicros) {
        this.googleAmountMicros = googleAmountMicros;
    }

    public String getFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(String fixPrice) {
        this.fixPrice = fixPrice;
    }

    public void setPayTypeObject(Object payTypeObject) {
        this.payTypeObject = payTypeObject;
        // Only a ProductDetails copies data over: the product id, plus the formatted price and
        // currency code from its one-time offer. Any other object is just stored. The micros,
        // token, order id and time are not filled here and need their own setters.
        if (payTypeObject instanceof ProductDetails) {
            ProductDetails productDetails = (ProductDetails) payTypeObject;

            googleProductId = productDetails.getProductId();
            // Expects a one-time product, since the offer details are read without a null check.
            googlePrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            googleCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
    }
}
