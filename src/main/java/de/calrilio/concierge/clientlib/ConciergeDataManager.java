/*
 * Process-wide store and workflow behind the client. It persists flags in the default
 * SharedPreferences and keeps the registration id and user JSON through SecureStorage. It also
 * runs the user setup chain: ensureConciergeUser saves the user and issues a GET, then each step
 * registers a one-shot local broadcast receiver on its request id. The ConciergeStatus that
 * receiver gets picks the next step: found users are assigned to the installation, and unknown
 * ones are registered first. Only one receiver per step is kept, and registering a new one drops
 * the previous. ConciergeClient.Current() must be set up before any user step runs.
 */
package de.calrilio.concierge.clientlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Random;

class ConciergeDataManager {
    /**
     * Created once by EnsureCurrent and then reused; creation is not guarded by a lock.
     */
    private static ConciergeDataManager current;

    private SharedPreferences preferences;
    private BroadcastReceiver userReceiver;
    private BroadcastReceiver registerUserReceiver;
    private BroadcastReceiver assignUserReceiver;

    /**
     * Set by the constructor when the stored version was below 1; consumed once by
     * registrationId().
     */
    private boolean wasUpdated = false;
    /**
     * Milliseconds, held in memory only, so it starts again at 200 in each process;
     * nextBackoffTime doubles it before returning.
     */
    private int backoffTime = 200;

    private User currentUser;
    private Context context;

    private ConciergeDataManager() {}

    private ConciergeDataManager(Context applicationContext) {
        context = applicationContext;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The stored version defaults to 0, so the first run of this code marks the instance as
        // updated and writes 1; later runs read 1 and leave wasUpdated false.
        if(1 > conciergeVersion()) {
            wasUpdated = true;
            conciergeVersion(1);
        }
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    static ConciergeDataManager EnsureCurrent(Context applicationContext) {

        if(current == null) {
            current = new ConciergeDataManager(applicationContext);
        }

        return current;
    }

    /**
     * Any exception thrown while logging is swallowed, so a logging failure never interrupts the
     * caller.
     */
    static void logI(String Tag, String message) {
        try {
            Log.i(Tag, message);
        }
        catch (Exception e) {
        }
    }

    String gcmId() {
        return gcmId(context);
    }

    String gcmId(Context ctx) {
        return ctx.getString(R.string.gcm_id);
    }

    /**
     * First call returns 400, then 800, 1600 and so on; nothing in this class resets it.
     */
    int nextBackoffTime() {
        backoffTime *= 2;
        return backoffTime;
    }

    /**
     * Defaults to true when the key was never written.
     */
    boolean isFirstTime() {
        return preferences.getBoolean("prefFirstTime", true);
    }

    void ranForFirstTime() {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("prefFirstTime", false);

        // commit writes synchronously, so the change is persisted when the method returns.
        editor.commit();
    }

    int conciergeVersion() {
        return preferences.getInt("prefConciergeVersion", 0);
    }

    void conciergeVersion(int version) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("prefConciergeVersion", version);

        editor.commit();
    }

    boolean wasMessageTokenSent() {
        return preferences.getBoolean("prefSentToken", false);
    }

    void sentMessageToken(boolean sent) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("prefSentToken", sent);
        editor.commit();
    }

    /**
     * The first read after a version update removes the stored id, so setGCMRegistrationId treats
     * the next id as changed and resends the token.
     */
    String registrationId() {
        // after a version update the stored reg id is dropped once
        if(wasUpdated) {
            SecureStorage.remove(context, "prefRegId");
            wasUpdated = false;
        }

        return retrieveRegistrationId();
    }

    private String retrieveRegistrationId() {
        // Falls back to an empty string when nothing is stored.
        return SecureStorage.retrieve(context, "prefRegId", "");
    }

    void registrationId(String id) {
        logI("cnc", "reg id: " + id);

        SecureStorage.store(context, "prefRegId", id);
    }

    /**
     * Returns the stored id if present; otherwise it builds one from the absolute value of a
     * random long written in base 2, e.g. 5 becomes "101", and persists it.
     * ConciergeGCMIntentService puts it on the retry intent and parses it back with radix 2.
     */
    String retryId() {
        String key = "prefRetryId";

        String retryId = preferences.getString(key, null);

        if(retryId != null) {
            return retryId;
        }

        long numberId = Math.abs(new Random().nextLong());

        retryId = Long.toBinaryString(numberId);

        logI("cnc", "retry number: " + numberId + " binary: " + retryId);

        Long.parseLong(retryId, 2);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, retryId);
        editor.commit();

        return retryId;
    }

    /**
     * Removing the key makes the next retryId() call create a fresh id.
     */
    void resetRetryId() {
        String key = "prefRetryId";

        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(key);
        editor.commit();
    }

    private boolean isUserAssigned() {
        return preferences.getBoolean("prefUserAssigned", false);
    }

    private void userAssigned(boolean assigned) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("prefUserAssigned", assigned);
        editor.commit();
    }

    /**
     * Prefers the user set in this process; otherwise it parses the stored JSON on each call
     * without caching it, and returns null when nothing is stored.
     */
    User currentUser() {

        if(this.currentUser != null) {
            return currentUser;
        }

        String userData = userData();

        if (userData == null) {
            return null;
        }

        logI("cnc", "create user from data");
        return User.fromJson(userData);
    }

    void storeUser(User user) {
        // A null user deletes the stored data instead of storing it.
        if(user == null) {
            removeUser();
        } else {
            this.storeUserData(user.toJSONString());
        }
    }

    void removeUser() {
        storeUserData(null);
    }

    private String userData() {
        return SecureStorage.retrieve(context, "prefUserData");
    }

    private void storeUserData(final String user) {

        if(user == null) {
            SecureStorage.remove(context,"prefUserData");
            return;
        }

        SecureStorage.store(context, "prefUserData", user);
    }

    /**
     * Computed from the user id alone, so ensureConciergeUser always pairs an id with the same
     * secret.
     */
    public String getConciergeSecret(String userId) {
        return SecureStorage.md5(userId);
    }

    public void ensureConciergeUser(String userId) {

        ensureConciergeUser(userId, getConciergeSecret(userId));
    }

    /**
     * Replaces the in-memory and stored user and resets the assigned flag before querying the
     * server. The GET's request id is then used to register the receiver that continues the chain.
     */
    private void ensureConciergeUser(String userId, final String userSecret) {

        if(userId != null) {

            currentUser = new User(userId, userSecret);

            storeUser(currentUser);
            // this user is not linked to the installation yet, whatever an earlier user was
            userAssigned(false);

            long id = ConciergeClient.Current().getUser(userId, userSecret);

            createGetUserReceiver(id, currentUser);
        } else {
            Log.e("cnc", "cannot ensure user, conciergeId is null!");
        }

    }

    /**
     * Sends the user to the server and waits on that request id for the outcome.
     */
    private void registerUser(User user) {
        long id = ConciergeClient.Current().registerUser(user);

        createRegisterUserReceiver(id, user);
    }

    private void assignUser(final User user) {

        long id = ConciergeClient.Current().assignUser();

        createAssignUserReceiver(id,  user);
    }

    /**
     * Handles the GET response: 200 or 201 leads to assignUser, 401 leads to registerUser, and
     * 400, 403, 500 or an unknown code ends the chain with a log line.
     */
    private void createGetUserReceiver(long id, final User user) {

        // Dropping an older pending receiver means its response, if it still arrives, is ignored.
        if(userReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(userReceiver);
        }

        userReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConciergeClient.ConciergeStatus conciergeStatus = (ConciergeClient.ConciergeStatus) intent.getSerializableExtra("CONCIERGE_STATUS");
                logI("cnc", "status code " + conciergeStatus);
                long requestId = intent.getLongExtra("REQUEST_ID", -1);
                Bundle resultData = intent.getBundleExtra("RESULT");

                // A RESULT_ID from the server, when present, is stored on the user object before
                // that object is passed on.
                String conciergeId = resultData.getString("RESULT_ID");

                if(conciergeId != null) {
                    logI("cnc", "concierge id " + conciergeId);
                    user.setConciergeLocationId(conciergeId);
                }

                // Unregistered before acting, so this receiver handles at most one response and
                // the next step can register its own.
                LocalBroadcastManager.getInstance(ConciergeDataManager.this.context).unregisterReceiver(userReceiver);
                userReceiver = null;

                switch(conciergeStatus) {
                    case Success:
                    case Confirmed:
                        logI("cnc", "request id " + requestId + " status " + conciergeStatus);

                        assignUser(user);
                        break;

                    case Unauthorized:
                        logI("cnc", "request id " + requestId + " status " + conciergeStatus);

                        registerUser(user);
                        break;
                    default:
                        logI("cnc", "failed " + conciergeStatus);
                        return;
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(userReceiver, new IntentFilter(String.valueOf(id)));

    }

    /**
     * Handles the POST user response. Unlike the GET handler it also accepts 202
     * WaitingForConfirmation; assignment is requested only if the installation is not yet marked
     * assigned, a flag ensureConciergeUser reset to false.
     */
    private void createRegisterUserReceiver(long id, final User user) {

        if(registerUserReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(registerUserReceiver);
        }

        registerUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConciergeClient.ConciergeStatus conciergeStatus = (ConciergeClient.ConciergeStatus) intent.getSerializableExtra("CONCIERGE_STATUS");
                Log.d("cnc", "status code " + conciergeStatus);

                long requestId = intent.getLongExtra("REQUEST_ID", -1);

                LocalBroadcastManager.getInstance(ConciergeDataManager.this.context).unregisterReceiver(registerUserReceiver);
                registerUserReceiver = null;

                switch(conciergeStatus) {
                    case Success:
                    case Confirmed:
                    case WaitingForConfirmation:
                        Log.d("cnc", "request id " + requestId + " status " + conciergeStatus);

                        if(!isUserAssigned()) {
                            assignUser(user);
                        }

                        break;
                    default:
                        logI("cnc", "failed " + conciergeStatus);
                        return;
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(registerUserReceiver, new IntentFilter(String.valueOf(id)));
    }

    /**
     * Handles the assign response: only 200 or 201 marks the installation as assigned, and any
     * other status leaves the flag false and stops.
     */
    private void createAssignUserReceiver(long id, final User user) {

        if(assignUserReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(assignUserReceiver);
        }

        assignUserReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConciergeClient.ConciergeStatus conciergeStatus = (ConciergeClient.ConciergeStatus) intent.getSerializableExtra("CONCIERGE_STATUS");
                Log.d("cnc", "status code " + conciergeStatus);

                long requestId = intent.getLongExtra("REQUEST_ID", -1);

                LocalBroadcastManager.getInstance(ConciergeDataManager.this.context).unregisterReceiver(assignUserReceiver);
                assignUserReceiver = null;

                switch(conciergeStatus) {
                    case Success:
                    case Confirmed:
                        Log.d("cnc", "request id " + requestId + " status " + conciergeStatus);

                        userAssigned(true);
                        break;
                    default:
                        logI("cnc", "failed " + conciergeStatus);
                        return;
                }
            }
        };

        LocalBroadcastManager.getInstance(context).registerReceiver(assignUserReceiver, new IntentFilter(String.valueOf(id)));
    }

}
