/*
 * Sends GET and POST requests through one shared Volley queue and passes each string answer, or a
 * short error text, to a JediRequestCallback. Both public methods settle the URL and then go
 * through send, which logs the URL, attaches the params as a form body and turns a failure into a
 * message.
 */
package com.almevia.platform.Utils;

import android.net.Uri;

import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 异步网络请求（Volley），回调在主线程
 */
public class JediHttpRequest {
    private static RequestQueue queue;

    /**
     * Created on first use from the application context, so the queue does not hold an activity.
     * It is synchronized so that two first calls on different threads cannot create two queues.
     */
    private static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(SDKConfig.mContext.getApplicationContext());
        }
        return queue;
    }

    /**
     * GET with the params in the query string.
     */
    public static void doGetAsyn(String url, Map<String, String> params, JediRequestCallback callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Uri.Builder percent-encodes names and values and appends them after any query
                // the URL already has. For example, a URL ending ?x=1 with a=b c gives
                // ?x=1&a=b%20c.
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // Params are null here, so the GET carries no body.
        send(Request.Method.GET, builder.build().toString(), null, callback);
    }

    /**
     * POST of the params as a form.
     */
    public static void doPostAsyn(String url, Map<String, String> params, JediRequestCallback callback) {
        send(Request.Method.POST, url, params, callback);
    }

    private static void send(int method, String url, final Map<String, String> params, final JediRequestCallback callback) {
        JediLogUtils.doLogger(JediHttpRequest.class, url);
        StringRequest request = new StringRequest(method, url,
                response -> callback.onSuccess(response),
                error -> callback.onError(errorMessage(error))) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body. For GET it is null, and a POST
                // with null params is sent with no body.
                return params;
            }
        };
        // Every call goes to the network; a cached answer for the same URL is never returned.
        request.setShouldCache(false);
        getQueue().add(request);
    }

    private static String errorMessage(VolleyError error) {
        if (error.networkResponse != null) {
            // When the server answered, only its status is reported, for example HTTP 500.
            // Timeouts and connection failures have no response and fall back to the exception's
            // message.
            return "HTTP " + error.networkResponse.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
