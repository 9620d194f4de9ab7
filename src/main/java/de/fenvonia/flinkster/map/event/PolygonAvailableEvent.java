package de.fenvonia.flinkster.map.event;

import de.fenvonia.flinkster.api.hal3.model.FLatLng;

import java.util.ArrayList;

/**
 * A zone layer has loaded its polygon. The map screen passes it on to the layer manager, which
 * draws it.
 */
public class PolygonAvailableEvent {

	private final int layerId;
	private final ArrayList<FLatLng> coordinates;

	public PolygonAvailableEvent(int layerId, ArrayList<FLatLng> coordinates) {
		this.layerId = layerId;
		this.coordinates = coordinates;
	}

	public int getLayerId() {
		return layerId;
	}

	public ArrayList<FLatLng> getCoordinates() {
		return coordinates;
	}
}
