/*
 * Carries one vehicle of a proposal list, filled by Gson from the keys named in each
 * @SerializedName and read through plain getters that return the stored values.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A free-floating vehicle as the proposal list describes it.
 */
@SuppressWarnings("serial")
public class MulticityVehicle implements Serializable
{
    @Expose
    @SerializedName("uid")
    private String uid;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("license")
    private String license;
    /**
     * An Integer, so a missing fillLevel key leaves it null rather than zero.
     */
    @Expose
    @SerializedName("fillLevel")
    private Integer fillLevel;
    /**
     * A primitive boolean: a missing key leaves it false, so isElectric cannot tell an absent
     * value from a real false.
     */
    @Expose
    @SerializedName("electric")
    private boolean electric;
    @Expose
    @SerializedName("stationUid")
    private String stationUid;
    @Expose
    @SerializedName("rentalObjectID")
    private String rentalObjectID;

    public String getUid()
    {
        return uid;
    }

    public String getName()
    {
        return name;
    }

    public String getLicense()
    {
        return license;
    }

    public Integer getFillLevel()
    {
        return fillLevel;
    }

    public boolean isElectric()
    {
        return electric;
    }

    public String getStationUid()
    {
        return stationUid;
    }

    public String getRentalObjectID()
    {
        return rentalObjectID;
    }
}
