// Stand-in for the Aliyun log service SDK log group (com.aliyun.sls.android.sdk.LogGroup): a topic,
// a source and the logs sent together by LOGClient.
package com.aliyun.sls.android.sdk;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    final String topic;
    final String source;
    final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }
}
