/*
 * Checks that the jedidata SDK's reports reach the log store on the server held by TestHost.
 * logs() parses each stored body as a log group with a "topic" and a "logs" array, and first()
 * waits until a topic has arrived. The tests cover the one-time activation, the account-length
 * rules for login, role creation, and LogPoster's routing. LogPoster sends to the module's own
 * store, or to a "_test" store for whitelisted ad ids, or to the error reports when the endpoint
 * cannot be reached.
 */
package com.almevia.jedidata;

import static com.almevia.TestHost.poll;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.almevia.AppConfig;
import com.almevia.MainActivity;
import com.almevia.TestHost;
import com.almevia.jedidata.cn.proxy.client.LogPoster;
import com.almevia.jedidata.cn.proxy.client.LogProxy;
import com.alnoria.d1mergedrangon.BuildConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Data reports through MainActivity, read back from the game-server stand-in's log store. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    /**
     * host.server is the server whose log stores and error reports these tests read back.
     */
    @Rule
    public final TestHost host = new TestHost();

    /** The logs of a topic that the server holds in the SDK's log store. */
    private List<JSONObject> logs(String topic) {
        // Only element 0 of each group's logs array is returned, so any later entries in a group
        // are not seen here.
        List<JSONObject> found = new ArrayList<>();
        try {
            for (String body : host.server.logs(DataParams.logStore)) {
                JSONObject group = new JSONObject(body);
                if (group.getString("topic").equals(topic)) found.add(group.getJSONArray("logs").getJSONObject(0));
            }
        } catch (JSONException e) {
            // A malformed body fails the test outright, which keeps logs() free of checked
            // exceptions.
            throw new AssertionError(e);
        }
        return found;
    }

    /** Waits (main looper delays included) for the first log of a topic. */
    private JSONObject first(String topic) {
        // logs() re-reads the server on every call, so the wait and the final read each see the
        // current store.
        waitFor(() -> !logs(topic).isEmpty());
        return logs(topic).get(0);
    }

    @Test
    public void initReportsActivationOncePerInstall() throws Exception {
        // Activation is reported at startup, with no call from the test.
        JSONObject activate = first("activate");
        String adid = JediDataCenterHW.getInstance().getDeviceAdid();
        assertEquals(adid, activate.getString("adid"));
        // The same ad id is sent as both adid and deviceId.
        assertEquals(adid, activate.getString("deviceId"));
        assertEquals(AppConfig.JEDI_DATA_APP_ID, activate.getString("appId"));

        // the ad id is fetched again, but the install is already activated
        LocalStorage.setString(host.activity, "jedidata_device_adid", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the second start has fetched and stored the ad id again, so its activation
        // step has had its chance to run.
        waitFor(() -> LocalStorage.getString(host.activity, "jedidata_device_adid") != null);
        // The poll must come back false: no second "activate" log appears, since this install was
        // already activated.
        assertFalse(poll(() -> logs("activate").size() > 1, 20));
    }

    @Test
    public void loginAndCreateRoleReachTheStore() throws Exception {
        JediDataCenterHW data = JediDataCenterHW.getInstance();
        // Accounts may be 1 to 63 characters long, so 0 and 64 characters throw
        // IllegalArgumentException and 63 passes.
        String longest = "a".repeat(63);
        assertThrows(IllegalArgumentException.class, () -> data.PlatformLogin(""));
        assertThrows(IllegalArgumentException.class, () -> data.PlatformLogin(longest + "a"));
        data.PlatformLogin(longest);
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("serverId", "s1");
        data.PlatformCreateRole(role);

        JSONObject created = first("createRole");
        assertEquals("r1", created.getString("roleId"));
        assertEquals("s1", created.getString("serverId"));
        // channelId comes from BuildConfig.channel and packageName from the running app.
        assertEquals(BuildConfig.channel, created.getString("channelId"));
        assertEquals(host.activity.getPackageName(), created.getString("packageName"));
        assertFalse(created.getString("deviceId").isEmpty());
        assertEquals(longest, first("loginPlat").getString("account"));
        // The two rejected logins sent nothing, so only the valid one reached the store.
        assertEquals(1, logs("loginPlat").size());
    }

    @Test
    public void logPosterSendsToTheModuleStoreAndWhiteListToTheTestStoreAndFailuresToTheCatcher() throws Exception {
        // Both waits are needed before posting: the ad id and the looked-up IP both go into the
        // log.
        first("activate"); // the ad id has arrived
        waitFor(() -> "127.0.0.1".equals(DataParams.getIp())); // the IP lookup answered
        HashMap<String, String> args = new HashMap<>();
        args.put("event", "shop_open");
        new LogPoster().post("shop", args);
        // post returns only after sending, so the log can be read at once without waiting.
        assertEquals(1, host.server.logs("shop").size());
        JSONObject log = new JSONObject(host.server.logs("shop").get(0)).getJSONArray("logs").getJSONObject(0);
        assertEquals("shop_open", log.getString("event"));
        assertEquals(AppConfig.JEDI_DATA_APP_ID, log.getString("appId"));
        // The looked-up IP is sent as the group's "source".
        assertEquals("127.0.0.1", new JSONObject(host.server.logs("shop").get(0)).getString("source"));

        // Whitelisting this device's ad id routes later posts to "shop_test", and the "shop" count
        // stays at 1.
        DataParams.whiteList.add(DataParams.getAdid());
        try {
            new LogPoster().post("shop", args);
            assertEquals(1, host.server.logs("shop").size());
            assertEquals(1, host.server.logs("shop_test").size());

            DataParams.endpoint = "http://127.0.0.1:1"; // the log store can't be reached
            // A post that cannot reach the store is reported to the error catcher, and the report
            // names its topic.
            new LogPoster().post("lost", args);
            assertEquals(1, host.server.errorReports().size());
            assertTrue(host.server.errorReports().get(0).contains("lost"));
        } finally {
            // Resets the shared static state so that later tests post normally.
            DataParams.whiteList.clear();
            LogProxy.setLogConfig(null);
            LogProxy.clearClients();
        }
    }
}
