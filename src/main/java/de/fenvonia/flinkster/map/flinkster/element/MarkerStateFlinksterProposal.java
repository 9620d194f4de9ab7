/*
 * Base of the states a station marker of the proposal search can take. Subclasses supply only the
 * line about proposals and the click. getInfoWindow fills the shared station layout around that
 * line, and startStationActivity opens the station screen for the states that do not book
 * directly.
 */
package de.fenvonia.flinkster.map.flinkster.element;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingsGroupedByStation;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.map.generic.MapElement;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.station.StationActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;

import javax.inject.Inject;

/**
 * A station marker with the proposals found there. The info window shows the station and a line
 * about its proposals.
 */
public abstract class MarkerStateFlinksterProposal extends MarkerStateEntry<MapElement<BookingsGroupedByStation>> {

	/**
	 * Set by the subclass constructors, which inject after the super call, so it is still null
	 * inside this constructor. Of the shown states, only the validated one reads it, for the
	 * hourly price.
	 */
	@Inject
	FormattingHelper formattingHelper;

	public MarkerStateFlinksterProposal(MapElement<BookingsGroupedByStation> markerElement) {
		super(markerElement);
	}

	protected Station getStation() {
		return markerElement.getValue().getStation();
	}

	/**
	 * The line about the station's proposals.
	 */
	protected abstract String proposalsText(LayoutInflater inflater);

	@Override
	public View getInfoWindow(LayoutInflater inflater) {
		// A new view is inflated on every call, so the window always shows the group this entry
		// holds now.
		View v = inflater.inflate(R.layout.info_station, null);
		Station station = getStation();

		TextView name = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_station_name);
		name.setText(station.getName());

		TextView address = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_station_address);
		address.setText(station.longAddressString());

		TextView proposals = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_station_proposals);
		proposals.setText(proposalsText(inflater));
		return v;
	}

	protected void startStationActivity(IMapFragment mapFragment) {
		Activity activity = mapFragment.getCurrentActivity();
		// With no current activity the click is dropped and no screen is started.
		if (activity != null) {
			Intent intent = new Intent(activity, StationActivity.class);
			intent.putExtra("station", getStation());
			activity.startActivity(intent);
		}
	}
}
