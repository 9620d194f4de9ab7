/*
 * Marker state for a station posted before the proposals answered; the layer replaces it when the
 * result arrives. Its line says the search is still running, and a click opens the station screen.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.view.LayoutInflater;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapElement;

/**
 * A station whose proposals are still being searched. Its info window leads to the station.
 */
public class MarkerStateFlinksterProposalPending extends MarkerStateFlinksterProposal {

	public MarkerStateFlinksterProposalPending(MapElement<BookingsGroupedByStation> markerElement) {
		super(markerElement);
		// Sets the inherited formatting helper, although this state itself never reads it.
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected String proposalsText(LayoutInflater inflater) {
		return inflater.getContext().getString(R.string.info_station_pending);
	}

	@Override
	public void onInfoWindowClick(IMapFragment mapFragment) {
		startStationActivity(mapFragment);
	}
}
