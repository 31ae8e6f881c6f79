/*
 * Builds one LogProducerConfig per module from the stored keys plus the DataParams endpoint and
 * project. Endpoint and project are read at each build, so a later change to DataParams affects
 * only configs built after it. The store name comes from getLogStore, which subclasses override.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.almevia.jedidata.DataParams;

/**
 * 正式日志配置：DataParams 的地址与 project，每个模块写入同名的 logStore
 */
public class LogConfig {
    private final String accesskeyID;
    private final String accessKeySecret;

    public LogConfig(String accesskeyID, String accessKeySecret) {
        this.accesskeyID = accesskeyID;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccesskeyID() {
        return accesskeyID;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getEndpoint() {
        return DataParams.endpoint;
    }

    protected String getLogStore(String module) {
        return module;
    }

    public LogProducerConfig getLogProducerConfig(String module) {
        return new LogProducerConfig(getEndpoint(), DataParams.project, getLogStore(module), accesskeyID, accessKeySecret);
    }
}
