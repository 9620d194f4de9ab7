/*
 * Builds the notification the push client shows for an incoming message. It returns null while
 * DataManager reports notifications switched off. Otherwise it makes sure the channel exists on
 * Android O and later, shows the "message" extra expanded under a fixed title, and opens the app's
 * launcher activity when tapped.
 */
package de.fenvonia.flinkster.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;

/**
 * Shows a push message (extra "message") as a notification that opens the app. Nothing is shown
 * while the user has switched notifications off in the settings.
 */
public class NotificationBuilder implements IConciergeNotificationBuilder {

    private static final String CHANNEL_ID = "push_messages";

    @Override
    public Notification notificationForMessage(Context context, Intent intent) {
        // A new DataManager on each call reads the current switch, so changing the setting takes
        // effect for the next message. The default is on.
        if (!new DataManager().notifications()) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels are required from API 26. Creating one that already exists again keeps it
            // and only updates its name.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        String message = intent.getStringExtra("message");
        // BigTextStyle shows the whole message when the notification is expanded, which a single
        // text line would cut off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The package may have no launcher activity; in that case the notification is built
        // without a tap action.
        if (launchIntent != null) {
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }
}
