// Stand-in for the Aliyun log service SDK IP lookup (com.aliyun.sls.android.sdk.utils.IPService):
// fetches the URL on a thread and hands the trimmed body to the Handler as msg.obj; a failure sends nothing.
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IPService {
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void AsyncGetIp(final String url, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    if (conn.getResponseCode() / 100 != 2) return;
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) != -1; ) body.write(buf, 0, n);
                    }
                    Message msg = Message.obtain();
                    msg.obj = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    android.util.Log.d("IPService", "AsyncGetIp " + url + " failed: " + e);
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
