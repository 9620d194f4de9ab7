/*
 * Entry point of the client library: a static singleton that queues HTTP-style requests to
 * ConciergeService and routes the answers back. EnsureCurrent builds the instance and reports the
 * installation. Once the service answers, it registers for GCM push messages and sends the
 * resulting token. Each request gets a random id, and unless the caller supplies its own
 * ResultReceiver, the service's status code is mapped to a ConciergeStatus and broadcast locally
 * under an action equal to that id, which is what ConciergeDataManager listens for. The static
 * enabled flag, test mode and notification builder are shared by all callers and should be set
 * before EnsureCurrent, as reactivateConcierge does.
 */
package de.calrilio.concierge.clientlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.UUID;

public class ConciergeClient {

    /**
     * Outcome of a request. Declaration order matters: mapHTTPStatus picks a constant by its index
     * in ConciergeStatusCodes, so both lists must keep the same order and length.
     */
    public enum ConciergeStatus {
        Success,
        Confirmed,
        WaitingForConfirmation,
        InvalidRequest,
        Unauthorized,
        NotAllowed,
        Error
    }

    private Context context;
    /**
     * HTTP status for each ConciergeStatus at the same index, e.g. 202 sits at index 2 and maps to
     * WaitingForConfirmation.
     */
    private static int[] ConciergeStatusCodes = {
            HttpURLConnection.HTTP_OK,
            HttpURLConnection.HTTP_CREATED,
            HttpURLConnection.HTTP_ACCEPTED,
            HttpURLConnection.HTTP_BAD_REQUEST,
            HttpURLConnection.HTTP_UNAUTHORIZED,
            HttpURLConnection.HTTP_FORBIDDEN,
            HttpURLConnection.HTTP_INTERNAL_ERROR
    };
    
    /**
     * Replaced on every EnsureCurrent call; static code elsewhere reaches the instance through
     * Current().
     */
    private static ConciergeClient current;
    private static Object lock = new Object();

    /**
     * When false, sendIntentRequest enqueues nothing and returns -1, EnsureCurrent skips device
     * registration and ensureConciergeUser does nothing.
     */
    private static boolean enabled = true;
    private static boolean isTestMode;
    private static boolean showNotifications = true;
    private static IConciergeNotificationBuilder notificationBuilder;

    private ConciergeClient(Context context) {
        // Keeps only the application context, so the static instance does not hold on to an
        // Activity or other shorter-lived context.
        this.context = context.getApplicationContext();
    }
    /**
     * Returns null, after logging, until EnsureCurrent has run; ConciergeDataManager dereferences
     * the result directly, so setup must come first.
     */
    public static ConciergeClient Current() {
        if(current == null) {
            ConciergeDataManager.logI("cnc", "concierge client not set up");
        }
        return current;
    }

    public static void enable(boolean state) {
        enabled = state;
    }

    static IConciergeNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    public static void setNotificationBuilder(IConciergeNotificationBuilder builder) {
        notificationBuilder = builder;
    }

    public static void setTestMode(boolean state) {
        isTestMode = state;
    }

    public static boolean isTestMode() {
        return isTestMode;
    }

    /**
     * Runs under lock so concurrent setups do not interleave, and each call creates a fresh client
     * even if one exists. The data manager is prepared first because registerDevice reads its
     * first-run flag.
     */
    public static void EnsureCurrent(Context context) {

        synchronized (lock)
        {
            ConciergeDataManager.EnsureCurrent(context.getApplicationContext());
            ConciergeDataManager.logI("cnc", "setting up concierge client");
            current = new ConciergeClient(context);

            if (enabled) {
                // With a null Handler the result is delivered on the thread that sends it, so
                // setupGCM runs there; GCM registration starts only after the installation request
                // has answered, whatever the status code.
                ResultReceiver receiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        ConciergeDataManager.logI("cnc", "register device, status code " + resultCode);
                        current.setupGCM();
                    }
                };
                ConciergeDataManager.logI("cnc", "registering device");
                current.registerDevice(receiver);
            }
        }
    }

    /**
     * Applies the static settings before EnsureCurrent so the new client already sees the enabled
     * flag; a user is ensured only when conciergeId is neither null nor empty.
     */
    public static void reactivateConcierge(final boolean enabled,
                                           IConciergeNotificationBuilder notificationBuilder,
                                           Context context,
                                           String conciergeId,
                                           boolean testMode) {
        ConciergeClient.enable(enabled);
        ConciergeClient.setNotificationBuilder(notificationBuilder);
        ConciergeClient.setTestMode(testMode);
        ConciergeClient.EnsureCurrent(context);
        if (!TextUtils.isEmpty(conciergeId)) {
            ConciergeClient.ensureConciergeUser(context, conciergeId);
        }
    }

    /**
     * Registers with GoogleCloudMessaging using the sender id from the data manager; register
     * blocks until an id is returned. On IOException it falls back to GCMRegistrar, whose result
     * arrives later through ConciergeGCMIntentService.
     */
    private void setupGCM() {

        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        ConciergeDataManager.logI("cnc", "check device");

        String regId = null;
        try {
            regId = gcm.register(dataManager().gcmId());
        }
        catch(IOException e) {
            e.printStackTrace();
            ConciergeDataManager.logI("cnc", "Trying old registration method");
            setupGCMold();
            return;
        }

        ConciergeDataManager.logI("cnc", "Registered " + regId);

        setGCMRegistrationId(regId);
    }

    // fallback registration through GCMRegistrar
    private void setupGCMold() {

        try {
            ConciergeDataManager.logI("cnc", "check device");

            GCMRegistrar.checkDevice(context);

            ConciergeDataManager.logI("cnc", "check manifest");

            GCMRegistrar.checkManifest(context);

            String regId;

            ConciergeDataManager.logI("cnc", "get reg id");

            regId = GCMRegistrar.getRegistrationId(context);

            ConciergeDataManager.logI("cnc", "queried id and got: -" + regId + "-");

            // An empty id means GCMRegistrar has none stored; register is asynchronous and the id
            // is delivered to onRegistered, which calls setGCMRegistrationId.
            if (regId.length() == 0) {
                ConciergeDataManager.logI("cnc", "no id, registering device");
                GCMRegistrar.register(context, dataManager().gcmId());
            }
            else {
                ConciergeDataManager.logI("cnc", "Already registered");

                // this is also called from the GCMIntentService

                setGCMRegistrationId(regId);
            }

        }
        catch (Exception e) {
            // Any failure, such as checkDevice or checkManifest throwing, is only printed; no
            // retry is scheduled here.
            e.printStackTrace();
        }
    }

    /**
     * Goes through EnsureCurrent so the singleton is created if needed; after the first call the
     * passed context is ignored.
     */
    private ConciergeDataManager dataManager() {
        return ConciergeDataManager.EnsureCurrent(context);
    }

    public User currentUser() {
        return dataManager().currentUser();
    }

    /**
     * Static so it works without an instance, but the data manager's user flow itself calls
     * Current(), so EnsureCurrent must have run.
     */
    public static void ensureConciergeUser(Context context, String name) {
        if(enabled)
            ConciergeDataManager.EnsureCurrent(context).ensureConciergeUser(name);
    }

    /**
     * The first-time flag is read before ranForFirstTime clears it, so only the very first call
     * after install reports true. The flag is cleared as soon as the request is queued, not when
     * the server accepts it.
     */
    public void registerDevice(ResultReceiver  receiver) {
        String message = JsonStringBuilder.firstTime(dataManager().isFirstTime());
        sendIntentRequest(receiver, message, "installation");
        dataManager().ranForFirstTime();
    }

    /**
     * Links the stored user to this installation and returns the request id whose broadcast the
     * data manager waits for.
     */
    public long assignUser() {
        String message = JsonStringBuilder.authorizationEntity(currentUser());

        return sendIntentRequest(message, "installation/user");
    }

    private void sendMessageToken(String regId) {
        String message = JsonStringBuilder.tokenEntity(regId);
        sendIntentRequest(message, "installation/messagetoken");
    }

    public long registerUser(User user) {
        String msg = JsonStringBuilder.userEntity(user);
        return sendIntentRequest(msg, "user");
    }

    /**
     * A GET with no body; the id and pw travel as USER and USERSECRET extras.
     */
    public long getUser(String conciergeId, String pw) {
        ConciergeDataManager.logI("cnc", "get user " + conciergeId);
        return sendIntentRequest("GET", null, "user", conciergeId, pw);
    }

    /**
     * Stores a new or changed id and clears the sent flag, so the token is sent again. Example:
     * stored "a" and new "b" stores "b" and sends it, while stored and new both "a" sends only if
     * the flag is still false. A null regid never replaces a non-null stored id.
     */
    void setGCMRegistrationId(String regid) {
        String oldRegId = dataManager().registrationId();

        if(oldRegId == null || (regid != null && !oldRegId.equals(regid))) {
            ConciergeDataManager.logI("cnc", "new or changed reg id");
            dataManager().registrationId(regid);
            dataManager().sentMessageToken(false);
        }

        if(!dataManager().wasMessageTokenSent()) {
            ConciergeDataManager.logI("cnc", "send message token");
            sendMessageToken(regid);
        }
        else {
            ConciergeDataManager.logI("cnc", "message token already sent");
        }
    }

    public long sendIntentRequest(String request, String path) {
        return sendIntentRequest("POST", request, path, null, null);
    }

    public long sendIntentRequest(ResultReceiver receiver, String request, String path) {
        return sendIntentRequest(receiver, "POST", request, path, null, null);
    }

    public long sendIntentRequest(String requestMethod, String request, String path, String name, String pw) {
        return sendIntentRequest(null, requestMethod, request, path, name, pw);
    }

    /**
     * Core of all request overloads; returns the request id, or -1 when disabled.
     */
    public long sendIntentRequest(ResultReceiver receiver, String requestMethod, String request, final String path, String name, String pw) {
        if(!enabled)
            return -1;

        final long id = generateRequestID();

        ConciergeDataManager.logI("cnc", "request path " + path + " id: " + id);
        ConciergeDataManager.logI("cnc", "request " + request);

        // Without a caller receiver, the result is turned into a local broadcast keyed by id; a
        // caller-supplied receiver gets the raw status code and no broadcast is sent.
        if(receiver == null)

            receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    ConciergeDataManager.logI("cnc", path + " status code " + resultCode);
                    broadcastResponse(id, resultCode, resultData);
                }
            };

        Intent serviceIntent = new Intent(context, ConciergeService.class);

        serviceIntent.putExtra("METHOD", requestMethod);
        serviceIntent.putExtra("MESSAGE_URL", path);

        // Credentials are added only when a name is given; pw is then passed through even if null.
        if(name != null) {
            serviceIntent.putExtra("USER", name);
            serviceIntent.putExtra("USERSECRET", pw);
        }

        serviceIntent.putExtra("REQUEST_ID", id);
        serviceIntent.putExtra("RESULT_RECEIVER", receiver);
        serviceIntent.putExtra("REQUEST", request);

        ConciergeService.enqueueWork(context, serviceIntent);

        return id;
    }

    /**
     * The action string is the decimal request id, e.g. id -42 gives "-42", matching the
     * IntentFilter built from String.valueOf(id) in ConciergeDataManager.
     */
    private void broadcastResponse(final long id, final int resultCode, final Bundle resultData) {
        Intent localIntent = new Intent(String.valueOf(id));
        localIntent.putExtra("REQUEST_ID", id);
        localIntent.putExtra("CONCIERGE_STATUS", mapHTTPStatus(resultCode));
        localIntent.putExtra("RESULT", resultData);

        ConciergeDataManager.logI("cnc", "broadcast response " + String.valueOf(id));

        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
    }

    private long generateRequestID() {
        // Low 64 bits of a random UUID; the value can be negative.
        return UUID.randomUUID().getLeastSignificantBits();
    }

    /**
     * Linear search of the table: 401 is at index 4 and yields Unauthorized, while a code not in
     * the table, such as 404, yields Error.
     */
    private ConciergeStatus mapHTTPStatus(int status) {
        for(int i=0; i < ConciergeStatusCodes.length; i++) {
            if(ConciergeStatusCodes[i] == status)
                return ConciergeStatus.values()[i];
        }

        return ConciergeStatus.Error;
    }
}
