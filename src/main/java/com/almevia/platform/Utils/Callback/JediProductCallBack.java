/*
 * A listener that receives product details as a map keyed by product id.
 */
package com.almevia.platform.Utils.Callback;

import com.almevia.platform.Utils.Bean.OrderBean;

import java.util.HashMap;

/**
 * 商品信息回调，key 为商品 id
 */
public interface JediProductCallBack {
    void onGoogleProductCallBack(HashMap<String, OrderBean> goodsMap);
}
