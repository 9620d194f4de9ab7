/*
 * Holds a vehicle position as two nullable Double fields that Gson fills from the JSON keys
 * latitude and longitude; the getters return them unchanged, so either may be null.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Position of a free-floating vehicle.
 */
@SuppressWarnings("serial")
public class Location implements Serializable
{
    @Expose
    @SerializedName("latitude")
    private Double latitude;
    @Expose
    @SerializedName("longitude")
    private Double longitude;

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }
}
