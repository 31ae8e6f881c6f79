// Stand-in for the Aliyun log producer result (com.aliyun.sls.android.producer.LogProducerResult):
// the outcome of a send.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_SEND_NETWORK_ERROR(1),
    LOG_PRODUCER_SEND_SERVER_ERROR(2);

    final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) {
            if (r.code == code) return r;
        }
        throw new IllegalArgumentException("unknown result " + code);
    }

    public boolean isLogProducerResultOk() {
        return this == LOG_PRODUCER_OK;
    }
}
