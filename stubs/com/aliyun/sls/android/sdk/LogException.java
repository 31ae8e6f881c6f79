// Stand-in for the Aliyun log service SDK error (com.aliyun.sls.android.sdk.LogException): a failed
// send; responseCode is the HTTP status, 0 when the store was not reached.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private final int responseCode;

    public LogException(int responseCode, String message, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
