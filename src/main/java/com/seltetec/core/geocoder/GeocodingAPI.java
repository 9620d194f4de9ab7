/*
 * Reverse-geocodes coordinates in the background and sends each answer back to the caller's
 * receiver as a local broadcast keyed by a random request ID. EnsureCurrent must run once before
 * Current() returns the shared instance. reverseGeocode registers the callback on the ID and
 * starts a ReverseGeocodingTask, whose ResultReceiver calls broadcastResponse. getAddressString
 * turns a returned Address into display text.
 */
package com.seltetec.core.geocoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.requests.ReverseGeocodingRequest;

import java.util.UUID;

public class GeocodingAPI {

    public static int REQUEST_FAILED = 2;
    public static int REQUEST_SUCCEEDED = 3;
    public static String RESULT_ERROR = "RESULT_ERROR";
    public static String REQUEST_QUERY = "REQUEST_QUERY";
    public static String RESULT = "RESULT";

    /**
     * Always the application context, taken in the constructor, because this object lives on as a
     * static singleton.
     */
    private Context context;
    private static GeocodingAPI current;
    private static Object lock = new Object();

    private GeocodingAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the singleton only on the first call, and later calls ignore their context. The lock
     * keeps two threads from each creating one.
     */
    public static void EnsureCurrent(Context context) {
        synchronized (lock) {
            if (current == null)
                current = new GeocodingAPI(context);
        }
    }

    /**
     * Null until EnsureCurrent has run.
     */
    public static GeocodingAPI Current() {
        return current;
    }

    public long reverseGeocode(double latitude, double longitude, BroadcastReceiver callBack) {
        return reverseGeocode(null, latitude, longitude, callBack);
    }

    public long reverseGeocode(String key, double latitude, double longitude, BroadcastReceiver callBack) {
        final long requestId = generateRequestID();
        // With a null handler, onReceiveResult runs on whichever thread calls send, here the
        // task's background thread.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                broadcastResponse(requestId, resultCode, resultData);
            }
        };
        final String requestIDString = String.valueOf(requestId);
        // The receiver is registered before the task starts, so it is listening before the
        // response can arrive. Its filter matches only this request's ID.
        if(callBack != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.registerReceiver(callBack, new IntentFilter(requestIDString));
        }

        ReverseGeocodingTask reverseGeocodingTask = new ReverseGeocodingTask(context);
        ReverseGeocodingRequest request = new ReverseGeocodingRequest(requestId, latitude, longitude, resultReceiver);
        request.setKey(key);
        reverseGeocodingTask.execute(request);
        return requestId;
    }

    private void broadcastResponse(long requestId, int resultCode, Bundle resultData) {

        final String requestIDString = String.valueOf(requestId);

        // The action is the request ID, so only the receiver registered for this request matches.
        // RESULT nests the task's whole bundle, which holds either the response under RESULT or
        // the exception under RESULT_ERROR.
        final Intent intent = new Intent(requestIDString);
        intent.putExtra("REQUEST_ID", requestId);
        intent.putExtra("RESULT_SUCCESS", resultCode == REQUEST_SUCCEEDED);
        intent.putExtra(RESULT, resultData);

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.sendBroadcast(intent);
    }

    private long generateRequestID() {
        return UUID.randomUUID().getLeastSignificantBits();
    }

    public String getAddressString(Address address) {
        if (address == null)
            return "";

        int maxIndex = address.getMaxAddressLineIndex();
        maxIndex = Math.min(1, maxIndex);

        if (maxIndex >= 0) {
            String addressString = address.getAddressLine(0);
            for (int i = 1; i <= maxIndex; i++) {
                addressString += "," + address.getAddressLine(i);
            }
            return addressString;
        } else {
            return address.toString();
        }
    }
}
