/*
 * Receives callbacks from the GCMRegistrar push path and bridges them to the client library. A
 * registration id is handed to ConciergeClient, which stores it and sends it as the message token.
 * A pushed message becomes a notification only if the app has set a notification builder.
 * SERVICE_NOT_AVAILABLE errors schedule a retry broadcast with a doubling delay from
 * ConciergeDataManager, tagged with its stored retry id, and runIntentInService takes a partial
 * wake lock and routes an incoming intent to this class before enqueueing it.
 */
package de.calrilio.concierge.clientlib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class ConciergeGCMIntentService extends GCMBaseIntentService {

    /**
     * Class object used as the monitor guarding lazy creation of the wake lock.
     */
    private static final Object LOCK = ConciergeGCMIntentService.class;
    /**
     * Static and in memory only, so numbering restarts at 0 in each process.
     */
    private static int notificationId;


    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ConciergeGCMIntentService.class, 3, work);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        // GCMRegistrar registers with this single sender id, read from the concierge_app_id string
        // resource.
        return new String[]{context.getString(R.string.concierge_app_id)};
    }

    @SuppressLint("InvalidWakeLockTag")
    static void runIntentInService(Context context, Intent intent) {
        // Only the check-and-create runs under LOCK, so one wake lock is shared by all calls;
        // acquire runs outside it.
        synchronized (LOCK) {
            if (sWakeLock == null) {
                final PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }
        sWakeLock.acquire();

        ConciergeDataManager.logI("cnc", "acquired wake lock");

        // Redirects the intent to this class whatever component it was addressed to.
        intent.setClassName(context, ConciergeGCMIntentService.class.getName());

        enqueueWork(context, intent);
        ConciergeDataManager.logI("cnc", "ConciergeIntentService started concierge service");
    }


    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        ConciergeDataManager.logI("cnc", "ConciergeIntentService error " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    private ConciergeDataManager dataManager(Context context) {
        return ConciergeDataManager.EnsureCurrent(context);
    }

    @Override
    protected void onError(Context context, String errorId) {
        ConciergeDataManager.logI("onError: ", errorId);

        // The retry id is reset first, so each SERVICE_NOT_AVAILABLE error gets a freshly
        // generated id; other errors are only logged.
        dataManager(context).resetRetryId();

        if ("SERVICE_NOT_AVAILABLE".equals(errorId)) {

            ConciergeDataManager.logI("cnc", "ConciergeIntentService Received error: " + errorId);

            // Retry the registration
            long backoff = dataManager(context).nextBackoffTime();

            // Example: the first retry after process start uses 400 ms, so the alarm fires 400 ms
            // from now on the elapsed-realtime clock, which counts time since boot and does not
            // wake a sleeping device.
            long retryTime = SystemClock.elapsedRealtime() + backoff;

            Intent retryIntent = new Intent("de.calrilio.gcm.intent.RETRY");
            String retryId = dataManager(context).retryId();

            ConciergeDataManager.logI("cnc", "ConciergeIntentService starting retry -" + Long.parseLong(retryId, 2) + "-");

            retryIntent.putExtra("retry id", retryId);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer retry
            // replaces the extras of an earlier one, and AlarmManager.set replaces any alarm
            // already set for it.
            PendingIntent retryPIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, retryIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            AlarmManager alarmManager = (AlarmManager) getApplicationContext()
                    .getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    retryTime, retryPIntent);
        } else {
            Log.i("cnc", "ConciergeIntentService Unrecoverable error: " + errorId);
        }

    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        ConciergeDataManager.logI("cnc", "onMessage: " + intent);

        ConciergeDataManager.logI("cnc", "ConciergeIntentService handleMessage");
        ConciergeDataManager.logI("cnc", intent.getStringExtra("message"));

        generateNotification(context, intent);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        ConciergeDataManager.logI("cnc", "onRegistered: " + regId);
        handleRegistration(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String id) {
        ConciergeDataManager.logI("cnc", " onUnregistered " + id);

        ConciergeDataManager.logI("cnc", "Received unregister: " + id);
    }

    /**
     * Does nothing when no builder is set or it returns null for this message; each shown
     * notification takes the next id, so notifications do not replace one another.
     */
    private static void generateNotification(Context context, Intent intent) {

        ConciergeDataManager.logI("cnc", "gen notification");

        IConciergeNotificationBuilder builder = ConciergeClient.getNotificationBuilder();

        if(builder == null)
            return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = builder.notificationForMessage(context, intent);

        if(notification == null)
            return;

        ConciergeDataManager.logI("cnc", "notify  notification " + notificationId);

        notificationManager.notify(notificationId++, notification);
    }

    /**
     * EnsureCurrent builds a new client, which also re-reports the installation when enabled, and
     * the id is then passed to setGCMRegistrationId; a null id is only logged.
     */
    private void handleRegistration(Context context, String regId) {
        ConciergeDataManager.logI("cnc", "ConciergeIntentService handleRegistration");

        if (regId != null) {

            ConciergeClient.EnsureCurrent(getBaseContext());

            if (ConciergeClient.Current() != null) {
                ConciergeClient.Current().setGCMRegistrationId(regId);
            } else {
                ConciergeDataManager.logI("cnc", "ConciergeIntentService registration not set, client not set up");
            }
        }
        else {
            ConciergeDataManager.logI("cnc", "no reg id");

        }


    }


}
