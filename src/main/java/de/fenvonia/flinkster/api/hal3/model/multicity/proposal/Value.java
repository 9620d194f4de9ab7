/*
 * Pairs a proposal's booking info with its vehicle. Gson fills both from the keys bookingInfo and
 * vehicle, and the second key lands in the differently named field multicityVehicle.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price and vehicle of a free-floating proposal.
 */
@SuppressWarnings("serial")
public class Value implements Serializable
{
    @Expose
    @SerializedName("bookingInfo")
    private Booking bookingInfo;
    @Expose
    @SerializedName("vehicle")
    private MulticityVehicle multicityVehicle;

    public Booking getBookingInfo()
    {
        return bookingInfo;
    }

    public MulticityVehicle getMulticityVehicle()
    {
        return multicityVehicle;
    }
}
