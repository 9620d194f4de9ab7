package de.fenvonia.flinkster.map.event;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import java.util.List;

/**
 * A marker layer has fresh values to show. The map screen passes them on to the layer manager,
 * which puts them on the map.
 */
public class MarkerDataAvailableEvent {

	private final int layerId;
	private final List<? extends IWithGeoPos> freshers;

	public MarkerDataAvailableEvent(int layerId, List<? extends IWithGeoPos> freshers) {
		this.layerId = layerId;
		this.freshers = freshers;
	}

	public int getLayerId() {
		return layerId;
	}

	public List<? extends IWithGeoPos> getFreshers() {
		return freshers;
	}
}
