/*
 * An error from a multicity proposal lookup that also keeps the location the request was made for,
 * next to the fault code and message held by HAL3Error.
 */
package de.fenvonia.flinkster.api.hal3.model.multicity;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

public class MCProposalError extends HAL3Error
{

    private final LatLng requestedLocation;

    public MCProposalError(final LatLng requestedLocation, String faultcode, String message)
    {
        super(faultcode, message);
        this.requestedLocation = requestedLocation;
    }

    public LatLng getRequestedLocation()
    {
        return requestedLocation;
    }

}
