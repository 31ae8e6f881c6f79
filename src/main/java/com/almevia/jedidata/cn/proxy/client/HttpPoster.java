/*
 * Sends one blocking form POST and returns nothing; the response code or error goes only to the
 * debug log.
 */
package com.almevia.jedidata.cn.proxy.client;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以表单 POST 发送一段文本（日志发送失败时报给错误收集地址）
 */
public class HttpPoster {

    /**
     * Blocks the calling thread for up to five seconds to connect plus five to read, so call it
     * off the main thread. The body is written as given, so the caller must form-encode it.
     */
    public static void sendPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode is the call that waits for the server's reply.
            Log.d("HttpPoster", "sendPost " + url + " -> " + conn.getResponseCode());
        } catch (Exception e) {
            Log.d("HttpPoster", "sendPost " + url + " failed: " + e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
