/*
 * Drives the update flow and the push and analytics helpers through the activity that TestHost
 * starts under Robolectric. The update tests serve an APK body from a local JDK HttpServer on a
 * free port and call AppUpdate.callUpdate. They then press the dialog buttons and read back the
 * started intents, the saved file and the "AppUpdate" log lines. The network type set on the
 * ConnectivityManager shadow decides which confirmation text is shown. The push tests feed
 * messaging-event intents straight into MyFirebaseMessagingService and inspect the posted
 * notifications.
 */
package com.almevia;

import static com.almevia.TestHost.idle;
import static com.almevia.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.almevia.firebase.FcmManager;
import com.almevia.firebase.FirebaseHelper;
import com.almevia.firebase.MyFirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** AppUpdate, FcmManager / FirebaseHelper / MyFirebaseMessagingService, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePushTest {
    /**
     * Each test reaches the running activity through host.activity. The static idle and waitFor
     * helpers come from the same class.
     */
    @Rule
    public final TestHost host = new TestHost();

    @Test
    public void apkUpdateDownloadsThenStartsInstall() throws Exception {
        // The cast keeps only the low 8 bits, so the bytes run 0..127, -128..-1 and repeat. A
        // truncated or reordered copy then fails assertArrayEquals.
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/game.apk", ex -> {
            // Sends a fixed Content-Length equal to the body, which is 5000 bytes here.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        http.start();
        try {
            // Without this grant the update skips the dialog and opens the settings screen
            // instead, as the permission test shows.
            shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
            List<String> results = new ArrayList<>();
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk";
            // The callback only collects the strings that AppUpdate reports back, so the test can
            // check exactly what it received.
            AppUpdate.getInstance().callUpdate(url, "apk", "", 0, results::add);
            idle();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // No Wi-Fi has been set yet, so the confirmation warns about mobile data.
            assertTrue(shadowOf(confirm).getMessage().toString().contains("4G/5G")); // on mobile data
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 取消
            idle();
            // Cancelling reports "cancel" once, and no install is started.
            assertEquals(List.of("cancel"), results);

            // Clearing the list makes the final isEmpty check cover only the second run.
            results.clear();
            ConnectivityManager cm = host.activity.getSystemService(ConnectivityManager.class);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            AppUpdate.getInstance().callUpdate(url, "apk", "", 0, results::add);
            idle();
            confirm = ShadowAlertDialog.getLatestAlertDialog();
            // 5000 / 1024 = 4.8828, shown as 4.88KB, so the dialog gives the served file's size in
            // KB to two decimals.
            assertTrue(shadowOf(confirm).getMessage().toString().contains("4.88KB，當前為wifi環境"));
            // On this dialog the negative button confirms, the reverse of the cancel button above.
            // The download then runs off the main thread, hence waitFor.
            confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 確定
            ShadowActivity sa = shadowOf(host.activity);
            waitFor(() -> sa.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
            // The install is started for a result with this fixed request code.
            assertEquals(100100111, started.requestCode);
            Intent install = started.intent;
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            Uri uri = install.getData();
            // The APK is handed over as a content URI under the app's FileProvider authority. It
            // carries a read grant so the installer can open the file.
            assertEquals("content", uri.getScheme());
            assertEquals("com.unity3d.player.fileprovider", uri.getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The download is saved as game.apk in the app's files directory, byte for byte.
            assertArrayEquals(apk, Files.readAllBytes(new File(host.activity.getFilesDir(), "game.apk").toPath()));
            // Starting the install reports nothing to the callback.
            assertTrue(results.isEmpty());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void apkDownloadErrorShowsFailureAndRetryShowsProgressAgain() throws Exception {
        // The handler runs on the server's own thread while the test flips the flag, so the value
        // is shared through an AtomicBoolean.
        AtomicBoolean fail = new AtomicBoolean(true);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/game.apk", ex -> {
            // The server always sends 100 bytes, and only the status changes: 500 makes the first
            // download fail.
            ex.sendResponseHeaders(fail.get() ? 500 : 200, 100);
            ex.getResponseBody().write(new byte[100]);
            ex.close();
        });
        http.start();
        try {
            shadowOf(host.activity.getPackageManager()).setCanRequestPackageInstalls(true);
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk";
            AppUpdate.getInstance().callUpdate(url, "apk", "", 0, s -> { });
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 確定
            // A failed download shows a new alert with this title.
            waitFor(() -> "下載失敗".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            // The first ProgressDialog in the shown list belongs to this attempt, and the failure
            // has dismissed it.
            Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
            assertFalse(progress.isShowing());
            // Waiting for the download thread's closing log keeps the retry from overlapping the
            // failed run.
            waitFor(() -> ShadowLog.getLogsForTag("AppUpdate").stream().anyMatch(l -> l.msg.equals("run: finally2"))); // download ended

            fail.set(false);
            AppUpdate.getInstance().callUpdate(url, "apk", "", 0, s -> { });
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // A retry shows a second ProgressDialog rather than reusing the first, so the shadow
            // list now holds two.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count() == 2);
            // Two closing logs mean both attempts have run to their end.
            waitFor(() -> ShadowLog.getLogsForTag("AppUpdate").stream().filter(l -> l.msg.equals("run: finally2")).count() == 2);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void apkUpdateWithoutPermissionOpensSettings() {
        // No install grant was given here, so the call goes straight to the unknown-sources
        // settings screen.
        AppUpdate.getInstance().callUpdate("http://127.0.0.1:1/game.apk", "apk", "", 0, s -> { });
        idle();
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(100100100, started.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.intent.getAction());
        // The settings intent names this app's own package.
        assertEquals("package:com.unity3d.player", started.intent.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void urlUpdateOpensUrlAfterAlert() {
        String url = "market://details?id=com.unity3d.player";
        // A "url" update opens the given link, here a market URI, instead of downloading.
        AppUpdate.getInstance().callUpdate(url, "url", "", 0, s -> { });
        idle();
        // Nothing opens until the alert is answered.
        assertNull(shadowOf(host.activity).peekNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent open = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
        // After handing the link to the system, the activity finishes itself.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void fcmTokenIsSavedAndReturned() {
        // The token must be non-empty and is also stored in default shared preferences under
        // KEY_NOTIFICATION_DEVICE_ID.
        String token = FcmManager.getInstance().getNotificationDeviceId();
        assertFalse(token.isEmpty());
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(host.activity)
                .getString(FcmManager.KEY_NOTIFICATION_DEVICE_ID, null));
        // a later start has it at once, and the same one
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(token, FcmManager.getInstance().getNotificationDeviceId());
    }

    /**
     * Builds the intent that Firebase delivers to the messaging service, with a sender in "from".
     * A title adds the notification_title and notification_body extras that mark a notification
     * payload. With a null title, a lone "score" entry makes the message data-only.
     */
    private Intent push(String title, String body) {
        Intent i = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(host.activity, MyFirebaseMessagingService.class)
                .putExtra("from", "1234567890");
        if (title != null) i.putExtra("notification_title", title).putExtra("notification_body", body);
        else i.putExtra("score", "10");
        return i;
    }

    @Test
    public void pushWithNotificationPostsOneDataOnlyDoesNot() {
        NotificationManager nm = host.activity.getSystemService(NotificationManager.class);
        // The two arguments are the start flags and startId, and a data-only message posts
        // nothing.
        Robolectric.buildService(MyFirebaseMessagingService.class, push(null, null)).create().startCommand(0, 1);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        Robolectric.buildService(MyFirebaseMessagingService.class, push("Event", "Double gold today")).create().startCommand(0, 2);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // With a notification payload, exactly one notification is posted.
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // It goes to the "channel" channel, which the service creates with the channel_name string
        // as its visible name.
        assertEquals("channel", n.getChannelId());
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double gold today", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertEquals(host.activity.getString(R.string.channel_name), nm.getNotificationChannel("channel").getName().toString());
        // Tapping the notification opens MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void logEventAfterInitFireBase() {
        // The user id is set before the event, so the event's log line carries it along with the
        // name=value parameter.
        FirebaseHelper.getInstance().SetUserId("u42");
        FirebaseHelper.getInstance().LogEvent("level", "5");
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("logEvent: level") && l.msg.contains("u42") && l.msg.contains("level=5")));
    }
}
