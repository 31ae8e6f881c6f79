// Stand-in for the Aliyun log service SDK client (com.aliyun.sls.android.sdk.LOGClient): a small
// working replacement that POSTs each log group as JSON to <endpoint>/logstores/<logStore>.
package com.aliyun.sls.android.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class LOGClient {
    private final String endpoint;
    private final String accessKeyID;
    private final String project;

    /**
     * accessKeySecret is ignored and no request is signed in this stub, unlike the Aliyun SDK
     * client, which signs each request with it.
     */
    public LOGClient(String endpoint, String accessKeyID, String accessKeySecret, String project) {
        this.endpoint = endpoint;
        this.accessKeyID = accessKeyID;
        this.project = project;
    }

    /** Sends the group; throws LogException when the store can't be reached or refuses it. */
    public void PostLog(LogGroup logGroup, String logStoreName) throws LogException {
        byte[] body;
        try {
            JSONArray logs = new JSONArray();
            for (Log log : logGroup.logs) {
                JSONObject contents = new JSONObject();
                for (Map.Entry<String, String> e : log.contents.entrySet()) {
                    contents.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
                }
                logs.put(contents);
            }
            body = new JSONObject()
                    .put("topic", logGroup.topic == null ? "" : logGroup.topic)
                    .put("source", logGroup.source == null ? "" : logGroup.source)
                    .put("logs", logs).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new LogException(0, "bad log: " + e.getMessage(), e);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(endpoint + "/logstores/" + logStoreName).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            if (project != null) conn.setRequestProperty("x-log-project", project);
            if (accessKeyID != null) conn.setRequestProperty("x-log-accesskeyid", accessKeyID);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new LogException(code, "log store answered " + code, null);
            }
            try (InputStream in = conn.getInputStream()) {
                while (in.read() != -1) { }
            }
        } catch (IOException e) {
            throw new LogException(0, "log store unreachable: " + e, e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
