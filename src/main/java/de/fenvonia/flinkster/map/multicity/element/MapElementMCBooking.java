package de.fenvonia.flinkster.map.multicity.element;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.map.generic.MapElement;

/**
 * Map element pairing a booking with its map marker and icon value, all passed unchanged to the
 * generic MapElement.
 */
public class MapElementMCBooking extends MapElement<Booking> {

    public MapElementMCBooking(Booking booking, Marker marker, int icon) {
	super(booking, marker, icon);
    }
}
