package de.fenvonia.flinkster.booking.delegates;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Runs a GoogleApiClient with the location API for an activity or fragment, which forwards
 * onStart, onStop, onSaveInstanceState and the activity result of request code 1001 to it. The
 * listener hears of every connection.
 */
public class ApiClientHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code of the resolution of a failed connection; the host passes its result to
     * onActivityResult.
     */
    public static final int REQUEST_RESOLVE_ERROR = 1001;

    private static final String STATE_RESOLVING_ERROR = "apiclient.resolving_error";

    public interface OnConnectedListener {
        void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient);
    }

    private final Activity activity;
    private final OnConnectedListener listener;
    private final GoogleApiClient apiClient;
    private boolean resolvingError;

    public ApiClientHelper(Activity activity, OnConnectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Connects, unless a resolution of a failed connection is under way.
     */
    public void onStart() {
        if (!resolvingError) {
            apiClient.connect();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_RESOLVING_ERROR, resolvingError);
    }

    /**
     * After a successful resolution the client connects again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
            if (resultCode == Activity.RESULT_OK && !apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        listener.onApiClientConnected(bundle, apiClient);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    /**
     * A failure that can be resolved starts its resolution for result REQUEST_RESOLVE_ERROR;
     * otherwise the listener is not called and location stays unknown.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (resolvingError || !result.hasResolution()) {
            return;
        }
        try {
            resolvingError = true;
            result.startResolutionForResult(activity, REQUEST_RESOLVE_ERROR);
        } catch (IntentSender.SendIntentException e) {
            resolvingError = false;
            apiClient.connect();
        }
    }
}
