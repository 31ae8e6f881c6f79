/*
 * A JUnit rule that gives each test a fresh game server on loopback and a launched MainActivity,
 * and blocks network access to any other host. before() installs the proxy selector, starts the
 * server and points the SDK and DataParams URLs at it; only then does it launch the activity, so
 * MainActivity's own init talks to that server. after() stops the server and fails the test if any
 * other host was asked for. The static helpers advance Robolectric's main looper together with
 * real time, and read the game's callbacks back out of MainActivity's log.
 */
package com.almevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.almevia.jedidata.DataParams;
import com.almevia.platform.Manager.UserManager;
import com.almevia.platform.Platform;
import com.almevia.platform.Utils.Bean.UserBean;
import com.almevia.platform.Utils.Config.SDKConfig;
import com.almevia.platform.Utils.Type.LoginType;
import com.android.billingclient.api.BillingClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * The start every test shares: the game-server stand-in on loopback, every URL setting pointed at it,
 * then MainActivity launched. HttpURLConnection (Volley, Glide, the log replacement) asks the
 * ProxySelector for each URI: one for any other host is refused and fails the test.
 */
public class TestHost extends ExternalResource {
    /**
     * Written from request threads, such as Volley's, while the test thread reads it, hence a
     * copy-on-write list.
     */
    private static final List<URI> outside = new CopyOnWriteArrayList<>();
    private static final ProxySelector LOOPBACK_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            // URI.getHost answers an IPv6 literal in brackets, hence [::1]. A URI without a host
            // gives the text null and counts as outside.
            String host = String.valueOf(uri.getHost());
            if (host.equals("localhost") || host.startsWith("127.") || host.equals("[::1]")) return List.of(Proxy.NO_PROXY);
            // Recorded so that after() can fail the test; the connection itself still fails
            // through the proxy below.
            outside.add(uri);
            return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))); // refused
        }

        // Nothing to do here: the failed connection already reaches the caller as an error.
        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
        }
    };

    private final String isOpenBlack, isOpenInherit;
    public GameServer server;
    /** http://127.0.0.1:port of the server */
    public String base;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public TestHost() {
        // The default flags passed on to GameServer: isOpenBlack is 0 and isOpenInherit is 1.
        this("0", "1");
    }

    /** The server's remote config flags, "0" or "1". */
    public TestHost(String isOpenBlack, String isOpenInherit) {
        this.isOpenBlack = isOpenBlack;
        this.isOpenInherit = isOpenInherit;
    }

    @Override
    protected void before() throws Exception {
        outside.clear();
        // Installed before the server and the activity, so even the first requests of
        // MainActivity's init are checked.
        ProxySelector.setDefault(LOOPBACK_ONLY);
        // Port 0 lets the system pick a free port; base then uses the port the server actually
        // bound.
        server = new GameServer(0, isOpenBlack, isOpenInherit);
        server.start();
        base = "http://127.0.0.1:" + server.port();
        SDKConfig.PLATFORM_LOGIN_URL = base + "/login/account/account-gateway.php";
        SDKConfig.PLATFORM_CONFIG_URL = base + "/appconfig/app_config.php";
        SDKConfig.PLATFORM_TERMS_OF_SERVICE_URL = base + "/agreement/terms_of_service.html";
        SDKConfig.PLATFORM_PRIVACY_POLICY_URL = base + "/agreement/privacy_policy.html";
        SDKConfig.PLATFORM_BIND_NET_DEFAULT_URL = base + "/images/user_default.png"; // not served: Glide's default picture
        DataParams.endpoint = base;
        DataParams.ipServiceUrl = base + "/ip";
        DataParams.errorCatcherUrl = base + "/datahub/errorCatcher.php";
        GooglePayHelper.getInstance().setPayUrlCallback(base + "/pay/callback.php");
        BillingClient.setTestStore("USD", Map.of(), false); // nothing owned from an earlier test
        // Launched only after every URL and the empty store are set, since setup runs
        // MainActivity's init, which already talks to the server and to billing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        // as the game would: also ends a session an earlier test left in the Platform singleton
        Platform.getInstance().setNetWorkRequestUrl(SDKConfig.PLATFORM_LOGIN_URL, null);
        Platform.getInstance().setPayCallBackUrl(base + "/pay/deal_order.php"); // MainActivity's init set its own
    }

    @Override
    protected void after() {
        // The server is stopped before the assertion, so a test that reached outside does not
        // leave it running.
        server.stop();
        assertTrue("reached beyond loopback: " + outside, outside.isEmpty());
    }

    /** A server on loopback that answers every request 200 with an empty body; the caller stops it. */
    public static HttpServer emptyAnswers() throws IOException {
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            // A length of -1 tells HttpServer there is no body, so every answer is an empty 200.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        return empty;
    }

    /** Runs the main looper, 600 ms on: past JediClickListener's 500 ms guard and other short delays. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Idles up to `tries` times (10 ms real time each) until the condition holds; answers it. */
    public static boolean poll(BooleanSupplier condition, int tries) {
        // The condition is checked before each wait, so one that already holds returns without
        // sleeping.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            try {
                // The real sleep lets background threads, such as Volley's and the server's, make
                // progress; idle then runs whatever they posted to the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        return condition.getAsBoolean();
    }

    public static void waitFor(BooleanSupplier condition) {
        // 500 tries mean at least 5 s of real sleep and 500 × 600 ms = 300 s of looper time.
        assertTrue("timed out", poll(condition, 500));
    }

    /** How many game callbacks (MainActivity logs each one) start with prefix. */
    public static int count(String prefix) {
        // MainActivity logs every game callback under its own tag, and ShadowLog collects those
        // lines.
        return (int) ShadowLog.getLogsForTag("MainActivity").stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    /** The rest of the latest game callback that starts with prefix, or null. */
    public static String last(String prefix) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            // Keeps scanning so that the latest match is returned. For example, the line
            // "onPaySuccess: {...}" with the prefix "onPaySuccess: " answers {...}.
            if (item.msg.startsWith(prefix)) found = item.msg.substring(prefix.length());
        }
        return found;
    }

    /** A device login that the game hears succeed; answers the logged-in user. */
    public static UserBean deviceLogin() {
        // The prefix has no colon, so it matches onLoginSuccess however the line goes on.
        expect("onLoginSuccess", () -> Platform.getInstance().doLogin(LoginType.DEVICE));
        return UserManager.getInstance().getUser();
    }

    /** Runs the action, waits for one more game callback starting with prefix and answers its rest. */
    public static String expect(String prefix, Runnable action) {
        // Counted before the action, so an earlier callback with the same prefix cannot satisfy
        // the wait; if several arrive, the latest one is returned.
        int before = count(prefix);
        action.run();
        waitFor(() -> count(prefix) > before);
        return last(prefix);
    }
}
