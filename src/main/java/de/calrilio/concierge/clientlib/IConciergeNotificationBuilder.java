package de.calrilio.concierge.clientlib;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the notification shown for a received push message. Returning null shows nothing.
 */
public interface IConciergeNotificationBuilder {
    Notification notificationForMessage(Context context, Intent intent);
}
