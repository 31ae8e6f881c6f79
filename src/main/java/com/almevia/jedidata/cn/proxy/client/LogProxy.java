/*
 * A process-wide holder, guarded by the class lock, for the active log configuration and one
 * producer client per module. The first getLogConfig call builds a production LogConfig from the
 * DataParams keys and keeps it. setLogConfig can swap in another configuration, such as a
 * TestLogConfig. Clients are looked up and replaced by module name.
 */
package com.almevia.jedidata.cn.proxy.client;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.almevia.jedidata.DataParams;
import com.almevia.jedidata.cn.proxy.config.LogConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前日志配置、白名单判断，以及每个模块一个的 LogProducerClient
 */
public class LogProxy {
    private static LogConfig logConfig;
    private static final Map<String, LogProducerClient> clients = new HashMap<>();

    public static synchronized LogConfig getLogConfig() {
        if (logConfig == null) {
            logConfig = new LogConfig(DataParams.accesskeyID, DataParams.accessKeySecret);
        }
        return logConfig;
    }

    public static synchronized void setLogConfig(LogConfig config) {
        logConfig = config;
    }

    /** 本机广告标识在白名单中 */
    public static boolean isInWhiteList() {
        // Returns false while no adid is set, unless null was added to the list.
        return DataParams.whiteList.contains(DataParams.getAdid());
    }

    public static synchronized LogProducerClient getClient(String modName) {
        return clients.get(modName);
    }

    public static synchronized void putClient(LogProducerClient client, String modName) {
        // A second put for the same module replaces the earlier client.
        clients.put(modName, client);
    }

    public static synchronized void clearClients() {
        clients.clear();
    }
}
