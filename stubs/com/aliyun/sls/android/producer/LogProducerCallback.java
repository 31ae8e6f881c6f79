// Stand-in for the Aliyun log producer callback (com.aliyun.sls.android.producer.LogProducerCallback):
// told the outcome of each send.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String errorMessage, String requestId, int rawSize, int compressedSize);
}
