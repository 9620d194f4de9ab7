// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Maps, play-services-maps): the part of the
// map the camera shows, as bounds (the only member the app reads).
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
