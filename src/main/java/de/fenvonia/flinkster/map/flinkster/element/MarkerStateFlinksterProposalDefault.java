/*
 * Marker state for a station that the finished search left without matching proposals. It shows a
 * fixed no-proposal line, and a click on the info window opens the station screen.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.view.LayoutInflater;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapElement;

/**
 * A station where the search found no proposal for the timeframe. Its info window leads to the
 * station.
 */
public class MarkerStateFlinksterProposalDefault extends MarkerStateFlinksterProposal {

	public MarkerStateFlinksterProposalDefault(MapElement<BookingsGroupedByStation> markerElement) {
		super(markerElement);
		// Injection runs after the super constructor, so the inherited formatting helper is set
		// before any info window is built.
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected String proposalsText(LayoutInflater inflater) {
		return inflater.getContext().getString(R.string.info_station_no_proposal);
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		startStationActivity(mapFragment);
	}
}
