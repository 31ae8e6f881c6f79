/*
 * Tests GOOGLE (One Tap), GOOGLE_OLD and BEKKO login, logout and bind, and getGoogleInfo, through
 * the Platform singleton under Robolectric. No real account picker runs: the test reads the
 * request the SDK made on the activity, checks the client id it carries and feeds a crafted result
 * Intent back through callOnActivityResult. Each action and its answer run together inside expect,
 * so the callback fired by the result is captured and its JSON payload checked. Tests that need a
 * different channel setup re-init the platform with their own PlatformConfig and keep the existing
 * callback.
 */
package com.almevia.platform;

import static com.almevia.TestHost.deviceLogin;
import static com.almevia.TestHost.count;
import static com.almevia.TestHost.expect;
import static com.almevia.TestHost.idle;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.almevia.TestHost;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Model.Login.BekkoLoginHelper;
import com.almevia.platform.Model.Login.JediAbstractLogin;
import com.almevia.platform.Utils.Bean.TipBean;
import com.almevia.platform.Utils.Type.LoginType;
import com.almevia.platform.Utils.Type.ProjectType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login, logout and bind for GOOGLE (One Tap), GOOGLE_OLD and BEKKO, and getGoogleInfo, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final TestHost host = new TestHost();
    private final Platform platform = Platform.getInstance();

    /** What the account picker hands back; null id: the user backed out. */
    private static Intent picked(String id, String token, String name) {
        Intent data = new Intent();
        if (id != null) data.putExtra("id", id).putExtra("id_token", token).putExtra("display_name", name);
        return data;
    }

    /** One Tap: the SDK opened the picker through its PendingIntent; its result reaches the activity. */
    private void oneTapAnswers(Intent data) {
        // Runs pending main-looper work so that the SDK has issued its picker request before the
        // test looks for it.
        idle();
        // One Tap starts the picker through an IntentSender, so the request shows up here and not
        // among the activity-for-result requests; its requestCode routes the answer back.
        ShadowActivity.IntentSenderRequest request = shadowOf(host.activity).getLastIntentSenderRequest();
        assertNotNull("One Tap picker not opened", request);
        Intent picker = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        // The picker must carry this client id as server_client_id.
        assertEquals("YOUR_GOOGLE_CLIENT_ID", picker.getStringExtra("server_client_id"));
        // RESULT_OK is sent even for a cancel; a cancel is signalled by an Intent without an id,
        // not by the result code.
        shadowOf(host.activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void googleOneTapLoginThenLogout() {
        String user = expect("onLoginSuccess", () -> {
            platform.doLogin(LoginType.GOOGLE);
            // The answer is given inside the expect action, so the callback it triggers is
            // captured by the same expect.
            oneTapAnswers(picked("g-111", "id-token-111", "Ann"));
        });
        assertTrue(user, user.contains("\"google_account\":\"g-111\""));
        assertTrue(UserManager.getInstance().isLogin());

        expect("onLogoutSuccess", () -> platform.doLogout());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void googleOneTapCancelIsLoginCancel() {
        String tip = expect("onLoginFailed", () -> {
            platform.doLogin(LoginType.GOOGLE);
            oneTapAnswers(picked(null, null, null));
        });
        // Backing out must be reported as LOGIN_CANCEL with its message, not as LOGIN_FAILED.
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.LOGIN_CANCEL) && tip.contains("Login was cancelled."));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void googleOneTapFailuresReachTheGame() {
        // a saved password carries no ID token
        String tip = expect("onLoginFailed", () -> {
            platform.doLogin(LoginType.GOOGLE);
            // An id without an ID token, as a saved password would give, must fail the login.
            oneTapAnswers(picked("ann@example.com", null, "Ann"));
        });
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.LOGIN_FAILED));
        // no account on the device to offer: sign-in cannot begin
        shadowOf(AccountManager.get(host.activity)).removeAllAccounts();
        tip = expect("onLoginFailed", () -> platform.doLogin(LoginType.GOOGLE));
        assertTrue(tip, tip.contains("Cannot find a matching credential."));
        deviceLogin();
        // A bind under the same condition fails with the same message and leaves the user
        // unmarked.
        tip = expect("onBindFailed", () -> platform.doBind(LoginType.GOOGLE));
        assertTrue(tip, tip.contains("Cannot find a matching credential."));
        assertFalse(UserManager.getInstance().getUser().isGoogleAccount());
    }

    @Test
    public void googleBindMarksUserThenSecondBindIsAlreadyBound() {
        deviceLogin();
        expect("onBindSuccess", () -> {
            platform.doBind(LoginType.GOOGLE);
            oneTapAnswers(picked("g-222", "id-token-222", "Bob"));
        });
        assertTrue(UserManager.getInstance().getUser().isGoogleAccount());

        // The second bind is refused with BIND_FAILED_ALREADY and opens no picker, so no answer is
        // fed in.
        String tip = expect("onBindFailed", () -> platform.doBind(LoginType.GOOGLE));
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.BIND_FAILED_ALREADY));
    }

    @Test
    public void googleSignInLoginSignsOutAfterwardsAndCancelFails() {
        // Re-init with an old-style Google channel, so that GOOGLE_OLD has a client id to send.
        platform.init(host.activity, new Platform.PlatformConfig()
                .addBaseChannel("app", ProjectType.P33_HW, "test")
                .addOldGoogleChannel("old-client-id"), platform.getCallback());
        idle();
        // Counted before the login, so that the sign-out that follows it can be detected.
        int logouts = count("onLogoutSuccess");

        String user = expect("onLoginSuccess", () -> {
            platform.doLogin(LoginType.GOOGLE_OLD);
            // GOOGLE_OLD uses startActivityForResult, unlike One Tap's IntentSender, so its
            // request is read from here.
            ShadowActivity.IntentForResult picker = shadowOf(host.activity).getNextStartedActivityForResult();
            assertEquals("old-client-id", picker.intent.getStringExtra("server_client_id"));
            shadowOf(host.activity).callOnActivityResult(picker.requestCode, Activity.RESULT_OK, picked("g-333", "id-token-333", "Cy"));
        });
        assertTrue(user, user.contains("\"google_account\":\"g-333\""));
        // A successful GOOGLE_OLD login is followed by an onLogoutSuccess, which arrives
        // asynchronously.
        waitFor(() -> count("onLogoutSuccess") > logouts);

        String tip = expect("onLoginFailed", () -> {
            platform.doLogin(LoginType.GOOGLE_OLD);
            int code = shadowOf(host.activity).getNextStartedActivityForResult().requestCode;
            // RESULT_CANCELED here gives LOGIN_FAILED, not the LOGIN_CANCEL that a One Tap
            // back-out gives.
            shadowOf(host.activity).callOnActivityResult(code, Activity.RESULT_CANCELED, picked(null, null, null));
        });
        assertTrue(tip, tip.contains("\"flag\":" + TipBean.LOGIN_FAILED));
    }

    @Test
    public void bekkoBindThenBekkoLoginReachesSameAccount() {
        deviceLogin();
        // The BEKKO bind needs no picker answer: the bind call alone leads to onBindSuccess.
        expect("onBindSuccess", () -> platform.doBind(LoginType.BEKKO));
        assertTrue(UserManager.getInstance().getUser().isBekkoAccount());
        String accountId = UserManager.getInstance().getUser().getAccount_id();

        String user = expect("onLoginSuccess", () -> platform.doLogin(LoginType.BEKKO));
        // The BEKKO login must return the same account the BEKKO bind was attached to.
        assertTrue(user, user.contains("\"account_id\":\"" + accountId + "\""));
    }

    @Test
    public void bekkoInitRefusedWithEmptyKey() {
        platform.init(host.activity, new Platform.PlatformConfig()
                .addBaseChannel("app", ProjectType.P33_HW, "test")
                .addBekkoChannel("bekko-app", "", "test"), platform.getCallback());
        // The status is checked right after init with no idle, so an empty key is refused during
        // init itself.
        assertEquals(JediAbstractLogin.SDKStatus.INIT_FAILED, BekkoLoginHelper.getInstance().getSDKStatus());
    }

    @Test
    public void googleInfoGivesOneAdIdPerInstall() {
        // A thread-safe list, because the callback may add to it on another thread while waitFor
        // reads its size.
        List<String> ids = new CopyOnWriteArrayList<>();
        platform.getGoogleInfo(ids::add);
        waitFor(() -> ids.size() == 1);
        platform.getGoogleInfo(ids::add);
        waitFor(() -> ids.size() == 2);
        assertFalse(ids.get(0).isEmpty());
        // Both calls must give the same advertising id, so it stays fixed for the install.
        assertEquals(ids.get(0), ids.get(1));
    }
}
