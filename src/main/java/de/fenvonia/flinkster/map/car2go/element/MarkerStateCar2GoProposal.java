/*
 * Marker state for one car2go proposal: it supplies no info window of its own, and a click on the
 * window starts ConfirmCar2GoBookingActivity with the proposal held by its map element.
 */
package de.fenvonia.flinkster.map.car2go.element;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;
import de.fenvonia.flinkster.booking.ConfirmCar2GoBookingActivity;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapElement;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;

/**
 * A bookable car2go vehicle: the map's own window shows its name, a click on it leads to the
 * confirmation of its booking.
 */
public class MarkerStateCar2GoProposal extends MarkerStateEntry<MapElement<Car2GoProposal>> {

	public MarkerStateCar2GoProposal(MapElement<Car2GoProposal> markerElement) {
		super(markerElement);
	}

	@Override
	public View getInfoWindow(LayoutInflater inflater) {
		// Returning null leaves the window to the Google Maps default.
		return null;
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		Activity activity = mapFragment.getCurrentActivity();
		// With no current activity the click is ignored.
		if (activity != null) {
			Intent intent = new Intent(activity, ConfirmCar2GoBookingActivity.class);
			// The whole proposal travels in the intent under the bookProposal key.
			intent.putExtra("bookProposal", markerElement.getValue());
			activity.startActivity(intent);
		}
	}
}
