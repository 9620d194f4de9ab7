/*
 * Ties one map marker to the free-floating proposal held by its map element, following the same
 * steps as the booking marker. A click looks up an address from the proposal's position only while
 * the proposal has no address string. The resolved address is stored on that same proposal object,
 * and an open info window is shown again so it displays the address. A click on the window hands
 * the whole proposal to the booking confirmation screen.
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
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;

/**
 * A bookable free-floating vehicle. Its address is looked up when the marker is clicked; the info
 * window leads to the confirmation of its booking.
 */
public class MarkerStateMCProposal extends MarkerStateMCAdressResolveable<MapElementMCProposal> {

	public MarkerStateMCProposal(MapElementMCProposal markerElement) {
		super(markerElement);
		FlinksterAPIApplication.inject(this);
	}

	@Override
	public boolean onMarkerClick(IMapFragment mapFragment) {
		MulticityRawProposal proposal = markerElement.getValue();
		if (proposal.getAddressString() == null) {
			LatLng position = proposal.getGeoPos();
			startLocationAddressLookup(position.latitude, position.longitude);
		}
		return false;
	}

	@Override
	protected void resolveAddress(Address address) {
		markerElement.getValue().setAddressString(FormattingHelper.longAddressString(address));
		Marker marker = markerElement.getMarker();
		// Re-showing is what redraws an open window, since the map renders it once as an image.
		if (marker.isInfoWindowShown()) {
			marker.showInfoWindow();
		}
	}

	@Override
	public View getInfoWindow(LayoutInflater inflater) {
		return new InfoWindowBuilderMCProposal(inflater, formattingHelper).build(markerElement.getValue());
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		Activity activity = mapFragment.getCurrentActivity();
		// Without a current activity the click does nothing.
		if (activity != null) {
			Intent intent = new Intent(activity, ConfirmMulticityBookingActivity.class);
			// The whole proposal object is passed as the extra, not just a key to it.
			intent.putExtra("multicityBookProposal", markerElement.getValue());
			activity.startActivity(intent);
		}
	}
}
