package com.seltetec.core.geocoder.requests;

import android.location.Address;

import java.io.Serializable;

/**
 * The address found for a position. It is only passed within the app (ResultReceiver and local
 * broadcast); Address itself is not Serializable, so it is not kept when this is serialized.
 */
public class ReverseGeocodingResponse implements Serializable {

    private final transient Address address;
    private String key;

    public ReverseGeocodingResponse(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
