/*
 * A one-method listener that receives a single JSON string once product details are ready.
 */
package com.almevia;

/**
 * getP33ProductsInfo 的回调：商品信息 JSON，如 {"code":1,"data":"{\"p1\":{...}}"}
 */
public interface IProductCallback {
    void onProductCallback(String json);
}
