// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps, play-services-maps): a marker drawn by the
// stand-in MapView; changes are reported to the map through MapHost.
package com.google.android.gms.maps.model;

public final class Marker {

	private final MapHost host;
	private final LatLng position;
	private final String title;
	private final String snippet;
	private BitmapDescriptor icon;
	private Object tag;
	private boolean visible = true;

	/** Stand-in only: made by GoogleMap.addMarker. */
	public Marker(MapHost host, MarkerOptions options) {
		this.host = host;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		host.changed();
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible) {
			hideInfoWindow();
		}
		host.changed();
	}

	/**
	 * Builds the window again from the map's InfoWindowAdapter, also when it is already shown.
	 */
	public void showInfoWindow() {
		if (visible) {
			host.showInfoWindow(this);
		}
	}

	public void hideInfoWindow() {
		if (isInfoWindowShown()) {
			host.showInfoWindow(null);
		}
	}

	public boolean isInfoWindowShown() {
		return host.infoWindowMarker() == this;
	}

	public void remove() {
		hideInfoWindow();
		host.remove(this);
	}
}
