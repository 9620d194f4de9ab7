/*
 * Price data filled by Gson; each field carries Expose, so it is also mapped by a Gson that only
 * maps exposed fields.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Price of a free-floating proposal: cost per unit in a currency.
 */
@SuppressWarnings("serial")
public class Booking implements Serializable
{
    @Expose
    @SerializedName("cost")
    private Double cost;
    @Expose
    @SerializedName("unit")
    private String unit;
    @Expose
    @SerializedName("currency")
    private String currency;

    /**
     * Boxed Double: null when the JSON has no cost, so unboxing it would throw.
     */
    public Double getCost()
    {
        return cost;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getCurrency()
    {
        return currency;
    }
}
