// Stand-in for the Aliyun log service SDK log entry (com.aliyun.sls.android.sdk.Log): key/value contents.
package com.aliyun.sls.android.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        contents.put(key, value);
    }
}
