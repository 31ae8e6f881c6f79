package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.almevia.MainActivity;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Model.Login.BekkoLoginHelper;
import com.almevia.platform.Model.Login.JediAbstractLogin;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Utils.Type.ProjectType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.GameServer;

/** 4/6/7 for GOOGLE (One Tap), GOOGLE_OLD and BEKKO, and 11 getGoogleInfo, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private GameServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(0, "0", "1");
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Platform.getInstance().setNetWorkRequestUrl("http://127.0.0.1:" + server.port() + "/login/account/account-gateway.php", null);
        idle();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the game's callback whose log starts with prefix and returns the rest. */
    private static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
                if (item.msg.startsWith(prefix)) return item.msg.substring(prefix.length());
            }
            Thread.sleep(10);
            idle();
        }
        throw new AssertionError("no " + prefix + " in " + logs());
    }

    private static List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) out.add(item.msg);
        return out;
    }

    /** What the account picker hands back; null id: the user backed out. */
    private static Intent picked(String id, String token, String name) {
        Intent data = new Intent();
        if (id != null) data.putExtra("id", id).putExtra("id_token", token).putExtra("display_name", name);
        return data;
    }

    /** One Tap: the SDK opened the picker through its PendingIntent; its result reaches the activity. */
    private void oneTapAnswers(Intent data) {
        idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull("One Tap picker not opened", request);
        Intent picker = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("YOUR_GOOGLE_CLIENT_ID", picker.getStringExtra("server_client_id"));
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
    }

    private void deviceLogin() throws InterruptedException {
        Platform.getInstance().doLogin(LoginType.DEVICE);
        await("onLoginSuccess: ");
        ShadowLog.clear();
    }

    @Test
    public void googleOneTapLoginThenLogout() throws Exception {
        Platform.getInstance().doLogin(LoginType.GOOGLE);
        oneTapAnswers(picked("g-111", "id-token-111", "Ann"));

        String user = await("onLoginSuccess: ");
        assertTrue(user, user.contains("\"google_account\":\"g-111\""));
        assertTrue(UserManager.getInstance().isLogin());

        Platform.getInstance().doLogout();
        await("onLogoutSuccess");
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void googleOneTapCancelIsLoginCancel() throws Exception {
        Platform.getInstance().doLogin(LoginType.GOOGLE);
        oneTapAnswers(picked(null, null, null));

        String tip = await("onLoginFailed: ");
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.LOGIN_CANCEL) && tip.contains("Login was cancelled."));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void googleBindMarksUserThenSecondBindIsAlreadyBound() throws Exception {
        deviceLogin();
        Platform.getInstance().doBind(LoginType.GOOGLE);
        oneTapAnswers(picked("g-222", "id-token-222", "Bob"));
        await("onBindSuccess");
        assertTrue(UserManager.getInstance().getUser().isGoogleAccount());

        ShadowLog.clear();
        Platform.getInstance().doBind(LoginType.GOOGLE);
        String tip = await("onBindFailed: ");
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.BIND_FAILED_ALREADY));
    }

    @Test
    public void googleSignInLoginSignsOutAfterwards() throws Exception {
        Platform.getInstance().init(activity, new Platform.PlatformConfig()
                .addBaseChannel("app", ProjectType.P33_HW, "test")
                .addOldGoogleChannel("old-client-id"), Platform.getInstance().getCallback());
        idle();
        ShadowLog.clear();

        Platform.getInstance().doLogin(LoginType.GOOGLE_OLD);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("old-client-id", picker.intent.getStringExtra("server_client_id"));
        shadowOf(activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, picked("g-333", "id-token-333", "Cy"));

        String user = await("onLoginSuccess: ");
        assertTrue(user, user.contains("\"google_account\":\"g-333\""));
        await("onLogoutSuccess");
    }

    @Test
    public void bekkoBindThenBekkoLoginReachesSameAccount() throws Exception {
        deviceLogin();
        Platform.getInstance().doBind(LoginType.BEKKO);
        await("onBindSuccess");
        assertTrue(UserManager.getInstance().getUser().isBekkoAccount());
        String accountId = UserManager.getInstance().getUser().getAccount_id();

        Platform.getInstance().doLogin(LoginType.BEKKO);
        String user = await("onLoginSuccess: ");
        assertTrue(user, user.contains("\"account_id\":\"" + accountId + "\""));
    }

    @Test
    public void bekkoInitRefusedWithEmptyKey() {
        Platform.getInstance().init(activity, new Platform.PlatformConfig()
                .addBaseChannel("app", ProjectType.P33_HW, "test")
                .addBekkoChannel("bekko-app", "", "test"), Platform.getInstance().getCallback());
        assertEquals(JediAbstractLogin.SDKStatus.INIT_FAILED, BekkoLoginHelper.getInstance().getSDKStatus());
    }

    @Test
    public void googleInfoGivesOneAdIdPerInstall() throws Exception {
        List<String> ids = new CopyOnWriteArrayList<>();
        Platform.getInstance().getGoogleInfo(ids::add);
        for (int i = 0; i < 500 && ids.isEmpty(); i++) Thread.sleep(10);
        Platform.getInstance().getGoogleInfo(ids::add);
        for (int i = 0; i < 500 && ids.size() < 2; i++) Thread.sleep(10);

        assertEquals(2, ids.size());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), ids.get(1));
    }
}
