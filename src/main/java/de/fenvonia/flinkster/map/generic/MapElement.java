package de.fenvonia.flinkster.map.generic;

import com.google.android.gms.maps.model.Marker;

/**
 * A value shown on the map, with its marker and the drawable resource of the marker's icon.
 */
public class MapElement<T> {

	private final T value;
	private final Marker marker;
	private final int icon;

	public MapElement(T value, Marker marker, int icon) {
		this.value = value;
		this.marker = marker;
		this.icon = icon;
	}

	public T getValue() {
		return value;
	}

	public Marker getMarker() {
		return marker;
	}

	public int getIcon() {
		return icon;
	}
}
