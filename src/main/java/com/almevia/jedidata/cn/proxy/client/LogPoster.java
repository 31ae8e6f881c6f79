/*
 * Sends one key-value log record for a module to an Aliyun SLS logstore and reports any failure to
 * a separate error-collection endpoint. post first waits on Share, then builds the record from
 * Share's DataParams, with the IP as its source. It gets a per-module client from LogProxy's
 * cache, creating and caching one on first use. Every failure path goes through sendErrorMsg,
 * which posts the record, module name and reason as a form body, always with code "500".
 */
package com.almevia.jedidata.cn.proxy.client;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.almevia.jedidata.DataParams;
import com.almevia.jedidata.cn.proxy.config.TestLogConfig;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogPoster {

    private static String TAG = "dbg";

    public void post(final String modName, final Map<String, String> args) {

        // Waits up to 4 seconds on Share before reading DataParams; abortLATCH is called
        // afterwards whether the wait finished or timed out.
        Share.await(4, TimeUnit.SECONDS);
        Share.abortLATCH();

        Map<String, String> log = Share.getDataParams().getLog(args);
        String logSource = Share.getDataParams().getIp();


        // For whitelisted devices the config is switched once to a TestLogConfig with the same key
        // pair. The cached clients are cleared so that getClient builds new ones from the new
        // config instead of reusing clients bound to the old one.
        if (LogProxy.isInWhiteList() && !(LogProxy.getLogConfig() instanceof TestLogConfig)) {
            LogProxy.setLogConfig(new TestLogConfig(LogProxy.getLogConfig().getAccesskeyID(), LogProxy.getLogConfig().getAccessKeySecret()));
            LogProxy.clearClients();
        }

        LogProducerClient client = null;

        try {
            client = getClient(modName);
        } catch (LogProducerException e) {
            // If the client cannot be created, the record is reported as an error and nothing is
            // sent to SLS.
            sendErrorMsg(modName, logSource, log, "client init faild", "500");
            return;
        }

        Log.d(TAG, "post: " + JSONObject.toJSONString(log));

        com.aliyun.sls.android.producer.Log producerLog = new com.aliyun.sls.android.producer.Log();
        producerLog.putContents(log);

        // The IP read from DataParams goes into the "__source__" field next to the record's own
        // fields.
        producerLog.putContent("__source__", logSource);

        try {

            // A result that is not OK and a thrown exception are both reported the same way, with
            // code "500".
            boolean isOK = client.addLog(producerLog, 0).isLogProducerResultOk();

            if (!isOK) {
                Log.d(TAG, "post: error" + JSONObject.toJSONString(log));
                sendErrorMsg(modName, logSource, log, "not 200", "500");
            }
        } catch (Exception e) {

            Log.d(TAG, " " + e.getLocalizedMessage());
            sendErrorMsg(modName, logSource, log, e.getLocalizedMessage(), "500");
        }


    }

    /**
     * Adds "topic" and "source" into the caller's map itself, then nests it under "log". Each form
     * value is URL-encoded separately, so JSON braces and quotes are escaped in the body.
     */
    private void sendErrorMsg(String modName, String logSource, Map<String, String> log, String response, String responseCode) {
        JSONObject jsonObject = new JSONObject();
        log.put("topic", modName);
        log.put("source", logSource);
        jsonObject.put("log", log);
        jsonObject.put("response", response);
        jsonObject.put("responseCode", responseCode);

        HttpPoster.sendPost(DataParams.errorCatcherUrl,
                String.format("log=%s&response=%s&responseCode=%s", Uri.encode(jsonObject.toJSONString()), Uri.encode(response), Uri.encode(responseCode)));
    }

    /**
     * Builds a client at most once per modName while LogProxy keeps it cached. The value returned
     * is always read back from that cache. The callback only logs the upload outcome and does not
     * retry.
     */
    private LogProducerClient getClient(String modName) throws LogProducerException {

        Log.d(TAG, "getClient: logConfig->" + LogProxy.getLogConfig().getEndpoint());

        if (LogProxy.getClient(modName) == null) {
            LogProducerConfig config = LogProxy.getLogConfig().getLogProducerConfig(modName);
            LogProducerClient client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String errorMessage, String requestId, int rawSize, int compressedSize) {
                    Log.d(TAG, String.format("%s %s %s %s %s",
                            LogProducerResult.fromInt(resultCode),
                            errorMessage,
                            requestId,
                            rawSize,
                            compressedSize));
                }
            });
            LogProxy.putClient(client, modName);
        }

        return LogProxy.getClient(modName);
    }

}
