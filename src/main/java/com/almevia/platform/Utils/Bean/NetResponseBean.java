/*
 * Gson fills this object; a missing code stays 0, which callers treat as failure.
 */
package com.almevia.platform.Utils.Bean;

/**
 * 服务器返回的通用结构：{"code":1,"data":{...}}，code 为 1 表示成功
 */
public class NetResponseBean<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
