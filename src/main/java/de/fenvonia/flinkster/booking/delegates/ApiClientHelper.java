package de.fenvonia.flinkster.booking.delegates;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

/**
 * Connects a GoogleApiClient with the location API while its owner is started, and tells the
 * owner when it is connected. A failed connection that can be resolved starts the resolution with
 * request code 1001; the owner passes that result to onActivityResult.
 */
public class ApiClientHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface OnConnectedListener {
        void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient);
    }

    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String STATE_RESOLVING_ERROR = "api.client.resolving.error";

    private final Activity activity;
    private final OnConnectedListener listener;
    private final GoogleApiClient apiClient;

    /**
     * True while a resolution started by this helper is open, so no second one is started.
     */
    private boolean resolvingError;

    public ApiClientHelper(Activity activity, OnConnectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.apiClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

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

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
            if (resultCode == Activity.RESULT_OK && !apiClient.isConnected()) {
                apiClient.connect();
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        listener.onApiClientConnected(connectionHint, apiClient);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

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
