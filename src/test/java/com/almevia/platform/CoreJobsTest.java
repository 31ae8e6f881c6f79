package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.almevia.MainActivity;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Utils.Bean.RoleBean;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Callback.JediRequestCallback;
import com.almevia.platform.Utils.Config.DeviceConfig;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.DataUtils;
import com.almevia.platform.Utils.JediHttpRequest;
import com.almevia.platform.Utils.LocalDataUtils;
import com.almevia.platform.Utils.Type.LanguageType;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.View.LoginAndSwitchDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import server.GameServer;

/** Platform core jobs through MainActivity against the in-process game server. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private Activity activity;
    private final Platform platform = Platform.getInstance();

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0, "1", "0");
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        platform.setNetWorkRequestUrl(gateway(server), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String gateway(GameServer s) {
        return "http://127.0.0.1:" + s.port() + "/login/account/account-gateway.php";
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int count(String prefix) {
        return (int) ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    private static String last(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.msg.startsWith(prefix)) found = item.msg;
        }
        return found;
    }

    /** Runs the action and waits for one more game callback whose log starts with prefix. */
    private static String expect(String prefix, Runnable action) throws InterruptedException {
        int before = count(prefix);
        action.run();
        waitFor(() -> count(prefix) > before);
        return last(prefix);
    }

    private UserBean deviceLogin() throws InterruptedException {
        expect("onLoginSuccess", () -> platform.doLogin(LoginType.DEVICE));
        return UserManager.getInstance().getUser();
    }

    @Test
    public void initSetsUpChannelsAndRemoteConfig() throws Exception {
        waitFor(() -> count("initSuccess") == 1);
        assertTrue(SDKConfig.HAS_BEKKO_CHANNEL && SDKConfig.HAS_GOOGLE_CHANNEL && !SDKConfig.HAS_GOOGLE_OLD_CHANNEL);
        assertTrue(SDKConfig.PLATFORM_CONFIG_URL.endsWith(server.port() + "/appconfig/app_config.php"));
        // P33_HW: the server's is_open_black=1 turns the gray module on, is_open_inherit=0 turns single use off
        waitFor(() -> SDKConfig.IS_GRAY_MODULE && !SDKConfig.HAS_SINGLE_USE_CHANNEL);
    }

    @Test
    public void deviceLoginSavesRecentUserAndRefusalReachesGame() throws Exception {
        UserBean user = deviceLogin();
        assertTrue(UserManager.getInstance().isLogin());
        assertFalse(user.getToken().isEmpty());
        assertEquals(16, user.getSingle_use_account().length());
        assertEquals(user.getAccount_id(), LocalDataUtils.getInstance().getRecentUser().getAccount_id());
        assertTrue(last("onLoginSuccess").contains("\"account_id\":\"" + user.getAccount_id() + "\""));

        // another server does not know the saved account: quick login is refused
        GameServer other = new GameServer(0, "0", "0");
        other.start();
        try {
            platform.setNetWorkRequestUrl(gateway(other), null);
            String failed = expect("onLoginFailed", () -> platform.doLogin(LoginType.QUICK));
            assertTrue(failed.contains("\"flag\":121") && failed.contains("account was not found"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void quickLoginUsesStoredTokenElseDevice() throws Exception {
        // nothing stored yet: quick falls back to device login
        expect("onLoginSuccess", () -> platform.doLogin(LoginType.QUICK));
        UserBean first = UserManager.getInstance().getUser();
        assertTrue(last("onLoginSuccess").contains("\"login_type\":\"DEVICE\""));

        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        expect("onLoginSuccess", () -> platform.doLogin(LoginType.QUICK));
        assertTrue(last("onLoginSuccess").contains("\"login_type\":\"QUICK\""));
        assertEquals(first.getAccount_id(), UserManager.getInstance().getUser().getAccount_id());
        assertEquals(1, LocalDataUtils.getInstance().getLocalData().size());
    }

    @Test
    public void logoutWithAndWithoutUser() throws Exception {
        assertTrue(expect("onLogoutFailed", () -> platform.doLogout()).contains("\"flag\":146"));
        deviceLogin();
        expect("onLogoutSuccess", () -> platform.doLogout());
        assertFalse(UserManager.getInstance().isLogin());
        deviceLogin();
        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void bindRefusedWithoutUserAndForDeviceAndQuick() throws Exception {
        assertTrue(expect("onBindFailed", () -> platform.doBind(new RoleBean())).contains("\"flag\":101"));
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.DEVICE)).contains("\"flag\":101"));
        deviceLogin();
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.DEVICE)).contains("\"flag\":144"));
        assertTrue(expect("onBindFailed", () -> platform.doBind(LoginType.QUICK)).contains("\"flag\":144"));
    }

    @Test
    public void localUserWriteReadDelete() {
        JediLocalUser.sLastLoginAccount = null;
        assertFalse(JediLocalUser.readLocalUser(activity));
        JediLocalUser.writeLocalUser(activity, "alice", "pw1");
        JediLocalUser.writeLocalUser(activity, "bob", "pw2");
        JediLocalUser.writeLocalUser(activity, "alice", "pw3");
        JediLocalUser.delLocalUser(activity, "bob");

        JediLocalUser.sLastLoginAccount = null;
        assertTrue(JediLocalUser.readLocalUser(activity));
        assertEquals(1, JediLocalUser.sLocalUsers.length());
        assertEquals("alice", JediLocalUser.sLastLoginAccount);
        assertEquals("pw3", JediLocalUser.sLastLoginPwd);
    }

    @Test
    public void languageAndOrientationFollowDevice() {
        RuntimeEnvironment.setQualifiers("ja-port");
        controller.configurationChange();
        assertEquals(LanguageType.JA, DeviceConfig.DEVICE_LANGUAGE);
        assertFalse(DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE);
        RuntimeEnvironment.setQualifiers("de-land");
        controller.configurationChange();
        assertEquals(LanguageType.DE, DeviceConfig.DEVICE_LANGUAGE);
        assertTrue(DeviceConfig.IS_SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Test
    public void changedFieldBreaksSignAndExpiredTokenAsksNewLogin() throws Exception {
        HashMap<String, String> form = new HashMap<>();
        form.put("device_id", "d1");
        form.put("method", "deviceLogin");
        form.put("login_type", "device");
        form.put("account", "d1");
        form.put("sign", DataUtils.getRequestSign(form, SDKConfig.PLATFORM_LOGIN_SIGN));
        form.put("account", "d2");
        String[] answer = new String[1];
        JediHttpRequest.doPostAsyn(SDKConfig.PLATFORM_LOGIN_URL, form, new JediRequestCallback() {
            public void onSuccess(String result) { answer[0] = result; }
            public void onError(String error) { answer[0] = error; }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"code\":-1"));

        // the stored token went stale (code -5): a toast and the login dialog, not a failure
        UserBean user = deviceLogin();
        expect("onLogoutSuccess", () -> platform.doLogout(LoginType.DEVICE));
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("jedi_platform_local_data", 0);
        prefs.edit().putString("users", prefs.getString("users", "").replace(user.getToken(), "stale")).commit();
        int failed = count("onLoginFailed");
        platform.doLogin(LoginType.QUICK);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginAndSwitchDialog);
        assertEquals(activity.getString(com.unity3d.player.R.string.tip_net_response_code_e5), ShadowToast.getTextOfLatestToast());
        assertEquals(failed, count("onLoginFailed"));
        assertFalse(UserManager.getInstance().isLogin());
        // logging in closes the SDK's dialogs
        deviceLogin();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
