package com.seltetec.core.geocoder.requests;

import android.os.ResultReceiver;

/**
 * A position to look up. The result goes to the ResultReceiver; the key is handed back in the
 * response.
 */
public class ReverseGeocodingRequest {

    private final long requestId;
    private final double latitude;
    private final double longitude;
    private final ResultReceiver resultReceiver;
    private String key;

    public ReverseGeocodingRequest(long requestId, double latitude, double longitude, ResultReceiver resultReceiver) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.resultReceiver = resultReceiver;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ResultReceiver getResultReceiver() {
        return resultReceiver;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
