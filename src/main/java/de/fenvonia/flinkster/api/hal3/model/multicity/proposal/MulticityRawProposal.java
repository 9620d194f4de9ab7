/*
 * A proposal decoded by Gson from its value and location fields, plus an address string and a
 * distance to the search point that are set later through setters. Its position is built from the
 * location's latitude and longitude. Equality and hashing rest on the vehicle's license, and the
 * natural ordering sorts by the stored distance.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity.proposal;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

@SuppressWarnings("serial")
public class MulticityRawProposal implements IWithGeoPos, Serializable, Comparable
{
    @Expose
    @SerializedName("value")
    private Value       value;
    @Expose
    @SerializedName("location")
    private Location    location;
    /**
     * Carries no Gson annotations and is set only through setAddressString.
     */
    private String      addressString;
    /**
     * Zero until setDistanceToSearchPoint is called, so compareTo sorts unset proposals before any
     * with a positive distance.
     */
    private double      distanceToSearchPoint;

    public String getAddressString()
    {
        return addressString;
    }

    public void setAddressString(String address)
    {
        this.addressString = address;
    }

    @Override
    public LatLng getGeoPos()
    {
        // Builds a new LatLng on every call, and location must be non-null.
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
            return true;

        if (!(o instanceof MulticityRawProposal)) {
            return false;
        }

        MulticityRawProposal proposal = (MulticityRawProposal) o;

        // Reads this side's license with no null checks on value or its vehicle. A null vehicle on
        // the other side, or a null license here, yields false.
        String licensePlate = getValue().getMulticityVehicle().getLicense();
        boolean sameVehicle = false;
        if (licensePlate != null) {
            MulticityVehicle vehicle = proposal.getValue().getMulticityVehicle();
            if (vehicle != null) {
                sameVehicle = licensePlate.equalsIgnoreCase(vehicle.getLicense());
            }
        }
        return sameVehicle;
    }

    @Override
    public int hashCode()
    {
        HashCodeBuilder hash = new HashCodeBuilder(11, 43);
        // Uses only the license, so proposals whose licenses match in the same case share a hash
        // code.
        return hash.append(value.getMulticityVehicle().getLicense()).build();
    }

    public Value getValue()
    {
        return value;
    }

    public Location getLocation()
    {
        return location;
    }

    public double getDistanceToSearchPoint()
    {
        return distanceToSearchPoint;
    }

    public void setDistanceToSearchPoint(double distance)
    {
        this.distanceToSearchPoint = distance;
    }
    
    @Override
    public int compareTo(Object another)
    {
        // Orders by distance, nearest first. The cast fails for anything that is not a
        // MulticityRawProposal.
        return Double.compare(this.getDistanceToSearchPoint(), ((MulticityRawProposal) another).getDistanceToSearchPoint());
    }
}
