// Stand-in for the Aliyun log producer config (com.aliyun.sls.android.producer.LogProducerConfig):
// where a LogProducerClient sends: endpoint, project, log store and keys.
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    final String endpoint;
    final String project;
    final String logstore;
    final String accessKeyID;
    final String accessKeySecret;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyID, String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyID = accessKeyID;
        this.accessKeySecret = accessKeySecret;
    }
}
