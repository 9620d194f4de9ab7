package de.fenvonia.flinkster.map.generic;

import android.view.LayoutInflater;
import android.view.View;

/**
 * What a marker does in its current state: its info window and its clicks. A layer replaces the
 * entry of a marker when the state changes.
 */
public abstract class MarkerStateEntry<M extends MapElement> {

	protected final M markerElement;

	public MarkerStateEntry(M markerElement) {
		this.markerElement = markerElement;
	}

	public M getMarkerElement() {
		return markerElement;
	}

	/**
	 * Returns true when the click is consumed. Otherwise the map shows the info window and centres
	 * the marker.
	 */
	public boolean onMarkerClick(IMapFragment mapFragment) {
		return false;
	}

	public abstract void onInfoWindowClick(IMapFragment mapFragment);

	/**
	 * The content of the info window, or null for the map's default window.
	 */
	public abstract View getInfoWindow(LayoutInflater inflater);
}
