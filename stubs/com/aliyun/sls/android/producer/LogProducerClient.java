// Stand-in for the Aliyun log producer client (com.aliyun.sls.android.producer.LogProducerClient):
// a small working replacement that sends each added log at once, as a one-log group, through the
// log SDK replacement (LOGClient), and reports the outcome to the callback and as the result.
package com.aliyun.sls.android.producer;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.LogGroup;

import java.util.Map;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final LOGClient client;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null || config.endpoint == null || config.endpoint.isEmpty()
                || config.logstore == null || config.logstore.isEmpty()) {
            throw new LogProducerException("endpoint and logstore are required");
        }
        this.config = config;
        this.callback = callback;
        this.client = new LOGClient(config.endpoint, config.accessKeyID, config.accessKeySecret, config.project);
    }

    /** flush is accepted for the caller's sake: every log is sent at once. */
    public LogProducerResult addLog(Log log, int flush) {
        // "__topic__" / "__source__" are the group's own fields, not contents
        LogGroup group = new LogGroup(log.contents.remove("__topic__"), log.contents.remove("__source__"));
        com.aliyun.sls.android.sdk.Log entry = new com.aliyun.sls.android.sdk.Log();
        int size = 0;
        for (Map.Entry<String, String> e : log.contents.entrySet()) {
            entry.PutContent(e.getKey(), e.getValue());
            size += e.getKey().length() + (e.getValue() == null ? 0 : e.getValue().length());
        }
        group.PutLog(entry);
        LogProducerResult result = LogProducerResult.LOG_PRODUCER_OK;
        String error = "";
        try {
            client.PostLog(group, config.logstore);
        } catch (LogException e) {
            result = e.getResponseCode() == 0 ? LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR
                    : LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR;
            error = e.getMessage();
        }
        if (callback != null) {
            // The request id is always empty here, and rawSize and compressedSize are both the
            // summed key and value lengths with no compression, unlike the Aliyun client, which
            // reports the service's values.
            callback.onCall(result.code, error, "", size, size);
        }
        return result;
    }
}
