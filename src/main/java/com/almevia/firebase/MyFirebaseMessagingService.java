/*
 * Receives Firebase push messages and turns those with a notification payload into system
 * notifications that open MainActivity when tapped. onMessageReceived extracts the title and body
 * and hands them to sendNotification. That method builds the tap intent, ensures the notification
 * channel exists on Android O and later, and posts the notification under a fresh id. Errors while
 * building or posting are printed and the notification is dropped.
 */
package com.almevia.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.almevia.MainActivity;
import com.unity3d.player.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFMService";

    private static final String CHANNEL_ID = "channel";
    /**
     * Incremented per posted notification so each gets its own id and does not replace an earlier
     * one; being static, it restarts at 0 with the process.
     */
    private static int sNotifyId;

    /**
     * 收到推送消息时调用，用消息中的notification标题和内容显示通知。
     * 只带"data"的消息没有notification，直接忽略。
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        if (notification == null) {
            return;
        }
        String title = notification.getTitle();
        String body = notification.getBody();
        Log.i(TAG, message.getFrom());
        sendNotification(title, body);
    }

    /**
     * Looks up a resource id by name and type in this app's package; returns 0 when the name is
     * not found or the lookup throws.
     */
    public int getResourceId(String pVariableName, String pResourceType) {
        PackageManager pm = getApplicationContext().getPackageManager();
        String packageName = getPackageName();
        int r = 0;
        try {
            Resources resources = pm.getResourcesForApplication(packageName);
            r = resources.getIdentifier(pVariableName, pResourceType, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages: ");
    }

    private void sendNotification(String title, String body) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // The action is the flag's numeric value as text; no launch flags are added to the intent
        // itself.
        notificationIntent.setAction(String.valueOf(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        notificationIntent.addCategory(this.getPackageName());

        PendingIntent pendingIntent;
        // Android 12 (S) and later require an explicit mutability flag on a PendingIntent, while
        // older versions use FLAG_UPDATE_CURRENT. Request code 0 and an identical intent mean
        // every notification reuses the same PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        try {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getResourceId("app_icon", "drawable"))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            createNotificationChannel();

            // Creating a channel that already exists does not change its importance, so repeating
            // this on every message leaves the user's channel settings in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.channel_name);
                String description = getString(R.string.channel_description);

                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(sNotifyId++, builder.build());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void createNotificationChannel() {

    }

    @Override
    public void onNewToken(String token) {

    }
}
