// Stand-in for the Aliyun log producer error (com.aliyun.sls.android.producer.LogProducerException):
// a client that can't be set up.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
