// Stand-in for the Aliyun log producer log entry (com.aliyun.sls.android.producer.Log): key/value contents.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContents(Map<String, String> contents) {
        this.contents.putAll(contents);
    }
}
