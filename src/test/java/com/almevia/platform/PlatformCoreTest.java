/*
 * Tests the Platform singleton's login, logout, bind, device-id, local-user and remote-config
 * calls under Robolectric, against the in-process game server that the TestHost rule starts at
 * host.base. Each test calls Platform, then waits for the named game callback through the TestHost
 * helpers and checks its JSON payload; expect runs an action and returns that payload, count and
 * last read what has already arrived. Some tests point the platform at a second GameServer or at
 * an empty-answer HttpServer with setNetWorkRequestUrl and stop it in finally. SDKConfig statics,
 * the sign key and the id overrides are shared state, so tests that change them restore them in
 * finally.
 */
package com.almevia.platform;

import static com.almevia.TestHost.deviceLogin;
import static com.almevia.TestHost.emptyAnswers;
import static com.almevia.TestHost.count;
import static com.almevia.TestHost.expect;
import static com.almevia.TestHost.last;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.almevia.TestHost;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.View.LoginAndSwitchDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

/** Platform's core calls through MainActivity against the in-process game server. */
@RunWith(RobolectricTestRunner.class)
public class PlatformCoreTest {
    /**
     * The tests use the rule's base URL and activity; the two constructor arguments are passed
     * through unchanged.
     */
    @Rule
    public final TestHost host = new TestHost("1", "0");
    /**
     * Platform is a singleton, so this field holds no state of its own; every call goes through
     * the one shared instance.
     */
    private final Platform platform = Platform.getInstance();

    private static String gateway(GameServer s) {
        return "http://127.0.0.1:" + s.port() + "/login/account/account-gateway.php";
    }

    @Test
    public void remoteConfigSetsFlagsAndFollowsTheServer() throws Exception {
        // P33_HW: the server's is_open_black=1 turns the gray module on, is_open_inherit=0 turns single use off
        waitFor(() -> SDKConfig.IS_GRAY_MODULE && !SDKConfig.HAS_SINGLE_USE_CHANNEL);
        GameServer other = new GameServer(0, "0", "1");
        other.start();
        try {
            // The config URL is switched synchronously and can be asserted straight away, but the
            // new server's flags only land later, hence the waitFor that follows.
            platform.setNetWorkRequestUrl(gateway(other), null);
            assertEquals("http://127.0.0.1:" + other.port() + "/appconfig/app_config.php", SDKConfig.PLATFORM_CONFIG_URL);
            waitFor(() -> !SDKConfig.IS_GRAY_MODULE && SDKConfig.HAS_SINGLE_USE_CHANNEL);
            // a login URL without the gateway path gives no config URL: the current one stays
            platform.setNetWorkRequestUrl(host.base + "/gateway.php", null);
            assertEquals(host.base + "/gateway.php", SDKConfig.PLATFORM_LOGIN_URL);
            assertEquals("http://127.0.0.1:" + other.port() + "/appconfig/app_config.php", SDKConfig.PLATFORM_CONFIG_URL);
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            other.stop();
        }
    }

    @Test
    public void deviceLoginSavesRecentUserAndRefusalReachesGame() throws Exception {
        // deviceLogin waits for a successful device login and returns the logged-in user.
        UserBean user = deviceLogin();
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(user.getToken().isEmpty());
        assertEquals(16, user.getSingle_use_account().length());
        // The recent user saved locally must be the account that just logged in, which is what
        // QUICK login reads later.
        assertEquals(user.getAccount_id(), LocalDataUtils.getInstance().getRecentUser().getAccount_id());
        // last returns the most recent onLoginSuccess payload; account_id is matched as a quoted
        // JSON string.
        assertTrue(last("onLoginSuccess").contains("\"account_id\":\"" + user.getAccount_id() + "\""));

        // another server does not know the saved account: quick login is refused
        GameServer other = new GameServer(0, "0", "0");
        other.start();
        try {
            platform.setNetWorkRequestUrl(gateway(other), null);
            // The saved account is sent to a server that never issued it, and the refusal must
            // reach the game as onLoginFailed carrying both the flag and the server's message.
            String failed = expect("onLoginFailed", () -> platform.doLogin(LoginType.QUICK));
            assertTrue(failed.contains("\"flag\":121") && failed.contains("account was not found"));
        } finally {
            other.stop();
        }

        // an empty answer leaves the config as it was, and fails a login as a format error
        HttpServer empty = emptyAnswers();
        try {
            platform.setNetWorkRequestUrl("http://127.0.0.1:" + empty.getAddress().getPort() + "/login/account/account-gateway.php", null);
            assertTrue(expect("onLoginFailed", () -> platform.doLogin(LoginType.DEVICE)).contains("\"flag\":411"));
        } finally {
            // A delay of 0 stops the HttpServer at once, without waiting for open exchanges to
            // finish.
            empty.stop(0);
        }
    }

    @Test
    public void quickLoginUsesStoredTokenElseDevice() {
        // nothing stored yet: quick falls back to device login
        assertTrue(expect("onLoginSuccess", () -> platform.doLogin(LoginType.QUICK)).contains("\"login_type\":\"DEVICE\""));
        // Kept so the account after the later QUICK login can be compared with this one.
        UserBean first = UserManager.getInstance().getUser();

        // A DEVICE logout keeps the stored token, as the QUICK login right after must succeed with
        // it.
        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        assertTrue(expect("onLoginSuccess", () -> platform.doLogin(LoginType.QUICK)).contains("\"login_type\":\"QUICK\""));
        assertEquals(first.getAccount_id(), UserManager.getInstance().getUser().getAccount_id());
        // The QUICK login reused the stored user instead of adding a second entry to local data.
        assertEquals(1, LocalDataUtils.getInstance().getLocalData().size());
    }

    @Test
    public void logoutWithAndWithoutUser() {
        // Logging out with nobody logged in fails with flag 146 and does not throw.
        assertTrue(expect("onLogoutFailed", () -> platform.doLogout()).contains("\"flag\":146"));
        deviceLogin();
        expect("onLogoutSuccess", () -> platform.doLogout());
        assertFalse(UserManager.getInstance().isLogin());
        deviceLogin();
        // single use is off on this server: its logout reaches no other channel
        waitFor(() -> !SDKConfig.HAS_SINGLE_USE_CHANNEL);
        // No callback is expected from this logout, so it is called directly instead of through
        // expect; the session must survive it.
        platform.doLogout(LoginType.SINGLEUSE);
        assertTrue(UserManager.getInstance().isLogin());
        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void bindRefusedWithoutUserAndForDeviceAndQuick() {
        // Both overloads, by role and by login type, are refused with flag 101 while no user is
        // logged in.
        assertTrue(expect("onBindFailed", () -> platform.doBind(new RoleBean())).contains("\"flag\":101"));
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.DEVICE)).contains("\"flag\":101"));
        deviceLogin();
        // With a user logged in, binding DEVICE or QUICK is refused with a different flag, 144.
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.DEVICE)).contains("\"flag\":144"));
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.QUICK)).contains("\"flag\":144"));
    }

    @Test
    public void deviceIdIsKeptPerInstallAndGameIdsComeFirst() {
        String id = platform.getAppDeviceID();
        assertFalse(id.isEmpty());
        // Re-initialising must not regenerate the device id: it is kept for the install.
        platform.doReInit(host.activity);
        assertEquals(id, platform.getAppDeviceID());
        // Robolectric lets the test write ANDROID_ID; with no override set, getAppAndroidId
        // returns it.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-a");
        assertEquals("dev-a", platform.getAppAndroidId());
        try {
            // The ids the game sets take precedence over the platform's own values.
            platform.setAppDeviceId("x");
            platform.setAppAndroidId("a1");
            assertEquals("x", platform.getAppDeviceID());
            assertEquals("a1", platform.getAppAndroidId());
        } finally {
            // Resetting both overrides in finally keeps later tests on the install's own ids; the
            // assertion after it shows the stored device id comes back.
            platform.setAppDeviceId("");
            platform.setAppAndroidId("");
        }
        assertEquals(id, platform.getAppDeviceID());
    }

    @Test
    public void localUserWriteReadDelete() {
        // sLastLoginAccount is static, so it is cleared first so that readLocalUser's result
        // cannot come from earlier state.
        JediLocalUser.sLastLoginAccount = null;
        assertFalse(JediLocalUser.readLocalUser(host.activity));
        // alice is written twice and bob is then deleted, so exactly one entry, alice with her
        // last password pw3, must remain.
        JediLocalUser.writeLocalUser(host.activity, "alice", "pw1");
        JediLocalUser.writeLocalUser(host.activity, "bob", "pw2");
        JediLocalUser.writeLocalUser(host.activity, "alice", "pw3");
        JediLocalUser.delLocalUser(host.activity, "bob");

        // Cleared again so that the values checked below must come from storage through
        // readLocalUser.
        JediLocalUser.sLastLoginAccount = null;
        assertTrue(JediLocalUser.readLocalUser(host.activity));
        assertEquals(1, JediLocalUser.sLocalUsers.length());
        assertEquals("alice", JediLocalUser.sLastLoginAccount);
        assertEquals("pw3", JediLocalUser.sLastLoginPwd);
    }

    @Test
    public void wrongSignKeyIsRefusedAndExpiredTokenAsksNewLogin() {
        // The sign key is a static shared by every test, so it is saved here and restored in
        // finally, or later logins would be refused too.
        String key = SDKConfig.PLATFORM_LOGIN_SIGN;
        SDKConfig.PLATFORM_LOGIN_SIGN = "another-key";
        try { // the server refuses the sign (-1): its tip reaches the game
            String failed = expect("onLoginFailed", () -> platform.doLogin(LoginType.DEVICE));
            // The payload must contain the app's own tip text for a -1 response; the payload
            // doubles as the assertion message.
            assertTrue(failed, failed.contains(host.activity.getString(com.unity3d.player.R.string.tip_net_response_code_e1)));
        } finally {
            SDKConfig.PLATFORM_LOGIN_SIGN = key;
        }

        // the stored token went stale (code -5): a toast and the login dialog, not a failure
        UserBean user = deviceLogin();
        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        // The platform keeps its saved users as a string under "users" in these preferences;
        // replacing the token there makes the next QUICK login send a token the server no longer
        // accepts.
        SharedPreferences prefs = host.activity.getApplicationContext().getSharedPreferences("jedi_platform_local_data", 0);
        // commit writes synchronously, so the stale token is in place before doLogin reads it.
        prefs.edit().putString("users", prefs.getString("users", "").replace(user.getToken(), "stale")).commit();
        // Counted beforehand to prove that the stale token raises no onLoginFailed.
        int failed = count("onLoginFailed");
        platform.doLogin(LoginType.QUICK);
        // The login dialog opens asynchronously, so the test waits until it is the latest dialog
        // before checking the toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginAndSwitchDialog);
        assertEquals(host.activity.getString(com.unity3d.player.R.string.tip_net_response_code_e5), ShadowToast.getTextOfLatestToast());
        assertEquals(failed, count("onLoginFailed"));
        assertFalse(UserManager.getInstance().isLogin());
        // logging in closes the SDK's dialogs
        deviceLogin();
        // The dialog opened above must be closed once the device login succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
