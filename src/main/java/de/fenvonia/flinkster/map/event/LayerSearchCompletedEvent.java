package de.fenvonia.flinkster.map.event;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

/**
 * A layer has finished its part of a search, with an error or without (error null).
 */
public class LayerSearchCompletedEvent {

	private final long searchId;
	private final int layerId;
	private final HAL3Error error;

	public LayerSearchCompletedEvent(long searchId, int layerId, HAL3Error error) {
		this.searchId = searchId;
		this.layerId = layerId;
		this.error = error;
	}

	public long getSearchId() {
		return searchId;
	}

	public int getLayerId() {
		return layerId;
	}

	public HAL3Error getError() {
		return error;
	}
}
