package de.fenvonia.flinkster.api.hal3;

import com.google.android.gms.maps.model.LatLng;

/**
 * An object with a position on the map.
 */
public interface IWithGeoPos {

	LatLng getGeoPos();
}
