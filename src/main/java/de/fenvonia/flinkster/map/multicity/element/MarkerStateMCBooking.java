/*
 * Ties one map marker to the Booking held by its map element and reacts to the marker's events. A
 * marker click starts an address lookup from the booking's geo position only while the booking has
 * no address string. The resolved address is written onto that same Booking object, so later
 * clicks skip the lookup, and an info window that is already open is shown again to pick the
 * address up. The info window view is built fresh from the booking on each request.
 */
package de.fenvonia.flinkster.map.multicity.element;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;

/**
 * The vehicle of one of the customer's free-floating bookings. Its address is looked up when the
 * marker is clicked; the info window leads to the vehicle.
 */
public class MarkerStateMCBooking extends MarkerStateMCAdressResolveable<MapElementMCBooking> {

	public MarkerStateMCBooking(MapElementMCBooking markerElement) {
		super(markerElement);
		// Fills this object's injected fields once the superclass constructor has run.
		FlinksterAPIApplication.inject(this);
	}

	@Override
	public boolean onMarkerClick(IMapFragment mapFragment) {
		Booking booking = markerElement.getValue();
		if (booking.getAddressString() == null) {
			LatLng position = booking.getGeoPos();
			startLocationAddressLookup(position.latitude, position.longitude);
		}
		return false;
	}

	@Override
	protected void resolveAddress(Address address) {
		markerElement.getValue().setAddressString(FormattingHelper.longAddressString(address));
		Marker marker = markerElement.getMarker();
		// Google Maps draws an info window once as a static image, so calling showInfoWindow again
		// is how an open window shows the new address; a closed window stays closed.
		if (marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		}
	}

	@Override
	public View getInfoWindow(LayoutInflater inflater) {
		return new InfoWindowBuilderMCBooking(inflater, formattingHelper).build(markerElement.getValue());
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		Activity activity = mapFragment.getCurrentActivity();
		Booking booking = markerElement.getValue();
		// When the map fragment has no current activity, the click is ignored.
		if (activity != null) {
			Intent intent = new Intent(activity, MulticityVehicleActivity.class);
			intent.putExtra("vehicle", booking.getVehicle());
			// The station uid extra is added only when the booking has a station; otherwise only
			// the vehicle is passed.
			if (booking.getStation() != null) {
				intent.putExtra(IntentKeys.STATION_UID.name(), booking.getStation().getUid());
			}
			activity.startActivity(intent);
		}
	}
}
