// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps, play-services-maps): switches the stand-in
// MapView's zoom buttons and my-location button on and off.
package com.google.android.gms.maps;

public final class UiSettings {

	private final MapView view;
	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = true;

	UiSettings(MapView view) {
		this.view = view;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		view.updateControls();
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
		view.updateControls();
	}
}
