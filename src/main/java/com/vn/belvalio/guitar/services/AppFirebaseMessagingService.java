/*
 * Receives Firebase Cloud Messaging callbacks and shows a local notification only for messages
 * that carry a notification payload and no data payload. A message with any data entries is logged
 * and not displayed, even if it also has a notification section. pushNotification builds the
 * notification, makes sure its channel exists on Android O and later, and posts it under a fixed
 * id, so each new message replaces the one shown before it.
 */
package com.vn.belvalio.guitar.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.SplashActivity;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "AppFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        } else if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Log.d(TAG, "Message Notification Body: " + notification.getBody());
            pushNotification(notification.getTitle(), notification.getBody());
        }
    }

    /**
     * The refreshed token is only logged here. Sending a token to the server is done by
     * RegisterReceiveNotificationService.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Title and body can be null when the incoming notification lacks them, and they are passed to
     * the builder unchanged.
     */
    private void pushNotification(String title, String body) {
        // The channel id comes from a string resource, so the builder and the channel created
        // below always share it.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_app);
        notificationBuilder.setLargeIcon(BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setLights(Color.BLUE, 1500, 1500);
        Intent toMainIntent = new Intent(this, SplashActivity.class);
        toMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this tap intent fire only once.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, toMainIntent,
                PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // createNotificationChannel is called for every shown message, and re-creating an existing
        // channel id does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A constant id makes each pushed notification replace the previous one.
        int notificationId = 10;
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
