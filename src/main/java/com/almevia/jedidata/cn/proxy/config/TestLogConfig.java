/*
 * Uses the same keys and endpoint as LogConfig, but module "event" writes to store "event_test".
 */
package com.almevia.jedidata.cn.proxy.config;

/**
 * 测试日志配置（白名单设备用）：同一密钥，每个模块写入 "<模块>_test"
 */
public class TestLogConfig extends LogConfig {

    public TestLogConfig(String accesskeyID, String accessKeySecret) {
        super(accesskeyID, accessKeySecret);
    }

    @Override
    protected String getLogStore(String module) {
        return module + "_test";
    }
}
