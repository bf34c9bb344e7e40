/*
 * Turns a received broadcast into a single reminder notification that opens the splash screen when
 * tapped. The title and text come from the "name" and "desc" extras, and each falls back to a
 * string resource when its extra is missing. On Android O and later the channel is created right
 * before posting, so the receiver works even if nothing else has registered that channel.
 */
package com.vn.belvalio.guitar.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.SplashActivity;

public class RemindNotificationReceiver extends BroadcastReceiver {
    /**
     * The builder and the channel created below both use this id. They must match, or the
     * notification is not shown on Android O and later.
     */
    private static final String CHANNEL_NOTIFICATION = "hocdan";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = context.getString(R.string.text_title_remind_notification_default);
        String content = context.getString(R.string.text_message_remind_notification_default);
        String newTitle = intent.getStringExtra("name");
        String newContent = intent.getStringExtra("desc");
        // Each extra is checked on its own, so an intent that carries only "name" keeps the
        // default message text.
        if (newTitle != null) {
            title = newTitle;
        }
        if (newContent != null) {
            content = newContent;
        }

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(
                context,
                CHANNEL_NOTIFICATION
        );
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notiBuilder.setLargeIcon(BitmapFactory
                .decodeResource(context.getResources(), R.mipmap.ic_launcher));
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(content);
        notiBuilder.setOngoing(false);
        notiBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notiBuilder.setAutoCancel(true);
        // BigTextStyle lets long reminder text expand past the single collapsed line.
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        Intent toMainIntent = new Intent(context, SplashActivity.class);
        toMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                12345,
                toMainIntent,
                PendingIntent.FLAG_ONE_SHOT
        );
        notiBuilder.setLights(-4776932, 1000, 2000);
        notiBuilder.setContentIntent(pendingIntent);
        notiBuilder.setSound(defaultSoundUri);

        // Creating a channel that already exists does not fail, so this can run on every
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_NOTIFICATION,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager.createNotificationChannel(channel);
        }
        // The id is fixed, so a new reminder replaces any earlier one still on screen instead of
        // stacking beside it.
        notificationManager.notify(12345, notiBuilder.build());
    }
}
