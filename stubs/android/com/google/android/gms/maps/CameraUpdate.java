// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps, play-services-maps): a camera move that
// GoogleMap.moveCamera/animateCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition current) {
		return CameraPosition.fromLatLngZoom(target, zoom);
	}
}
