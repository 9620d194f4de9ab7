/*
 * Marker state for a station whose group the layer found neither pending nor empty. Its line sums
 * up the proposals there, and a click on the info window starts booking the first one.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.booking.ProposalTimeframeActivity;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapElement;

/**
 * A station where the search found proposals for the timeframe. Its info window names the first
 * one and leads to booking it.
 */
public class MarkerStateFlinksterProposalValidated extends MarkerStateFlinksterProposal {

	public MarkerStateFlinksterProposalValidated(MapElement<BookingsGroupedByStation> markerElement) {
		super(markerElement);
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected String proposalsText(LayoutInflater inflater) {
		BookingsGroupedByStation group = markerElement.getValue();
		// A first proposal is taken to exist, because the layer picks this state only for a group
		// that is not empty.
		BookingProposal first = group.getFirstProposal();
		// The string gets three arguments: the number of proposals at the station, the first
		// proposal's vehicle name, and that vehicle's hourly rate formatted as a price.
		return inflater.getContext().getString(R.string.info_station_proposals, group.getAllProposals().size(),
				first.getVehicle().getName(), formattingHelper.hourPriceString(first.getVehicle().hourlyRate()));
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		Activity activity = mapFragment.getCurrentActivity();
		// The proposal itself travels in the intent, so booking starts from the same first
		// proposal the window named.
		if (activity != null) {
			Intent intent = new Intent(activity, ProposalTimeframeActivity.class);
			intent.putExtra("bookProposal", markerElement.getValue().getFirstProposal());
			activity.startActivity(intent);
		}
	}
}
