package com.android.billingclient.api;

/** Part of the Google Play Billing stand-in (see BillingClient): one catalogue entry in the older API. */
public class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    /** The display price, e.g. "USD 0.99". */
    public String getPrice() {
        // Same currency-code format as ProductDetails, not the library's locale-formatted price.
        return ProductDetails.format(priceAmountMicros, priceCurrencyCode);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
