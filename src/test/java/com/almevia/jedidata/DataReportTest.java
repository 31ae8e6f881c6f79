package com.almevia.jedidata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.almevia.AppConfig;
import com.almevia.MainActivity;
import com.almevia.jedidata.cn.proxy.client.LogPoster;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.alnoria.d1mergedrangon.BuildConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.GameServer;

/** Data reports through MainActivity, read back from the game-server stand-in's log store. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0, "0", "1");
        server.start();
        String base = "http://127.0.0.1:" + server.port();
        DataParams.endpoint = base;
        DataParams.ipServiceUrl = base + "/ip"; // unknown there: the source IP stays unset
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The logs of a topic in a store, waiting (main looper delays included) for up to `count` of them. */
    private List<JSONObject> logs(String store, String topic, int count) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            found.clear();
            for (String body : server.logs(store)) {
                JSONObject group = new JSONObject(body);
                if (group.getString("topic").equals(topic)) found.add(group.getJSONArray("logs").getJSONObject(0));
            }
            if (found.size() >= count) break;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return found;
    }

    @Test
    public void initReportsActivationOncePerInstall() throws Exception {
        List<JSONObject> activate = logs(DataParams.logStore, "activate", 1);
        assertEquals(1, activate.size());
        String adid = JediDataCenterHW.getInstance().getDeviceAdid();
        assertEquals(adid, activate.get(0).getString("adid"));
        assertEquals(adid, activate.get(0).getString("deviceId"));
        assertEquals(AppConfig.JEDI_DATA_APP_ID, activate.get(0).getString("appId"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, logs(DataParams.logStore, "activate", 2).size());
    }

    @Test
    public void loginAndCreateRoleReachTheStore() throws Exception {
        JediDataCenterHW data = JediDataCenterHW.getInstance();
        String longest = "a".repeat(63);
        assertThrows(IllegalArgumentException.class, () -> data.PlatformLogin(""));
        assertThrows(IllegalArgumentException.class, () -> data.PlatformLogin(longest + "a"));
        data.PlatformLogin(longest);
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("serverId", "s1");
        data.PlatformCreateRole(role);

        JSONObject created = logs(DataParams.logStore, "createRole", 1).get(0);
        assertEquals("r1", created.getString("roleId"));
        assertEquals("s1", created.getString("serverId"));
        assertEquals(BuildConfig.channel, created.getString("channelId"));
        assertEquals(activity.getPackageName(), created.getString("packageName"));
        assertFalse(created.getString("deviceId").isEmpty());
        List<JSONObject> login = logs(DataParams.logStore, "loginPlat", 1);
        assertEquals(1, login.size());
        assertEquals(longest, login.get(0).getString("account"));
    }

    @Test
    public void logPosterSendsToTheModuleStoreAndWhiteListToTheTestStore() throws Exception {
        logs(DataParams.logStore, "activate", 1); // the ad id has arrived
        HashMap<String, String> args = new HashMap<>();
        args.put("event", "shop_open");
        new LogPoster().post("shop", args);
        assertEquals(1, server.logs("shop").size());
        JSONObject log = new JSONObject(server.logs("shop").get(0)).getJSONArray("logs").getJSONObject(0);
        assertEquals("shop_open", log.getString("event"));
        assertEquals(AppConfig.JEDI_DATA_APP_ID, log.getString("appId"));

        DataParams.whiteList.add(DataParams.getAdid());
        try {
            new LogPoster().post("shop", args);
            assertEquals(1, server.logs("shop").size());
            assertEquals(1, server.logs("shop_test").size());
        } finally {
            DataParams.whiteList.clear();
            LogProxy.setLogConfig(null);
            LogProxy.clearClients();
        }
    }
}
