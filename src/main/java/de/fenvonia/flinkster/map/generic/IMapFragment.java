package de.fenvonia.flinkster.map.generic;

import android.app.Activity;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

/**
 * The map screen as the layers see it: they draw through it and start screens from its activity.
 */
public interface IMapFragment {

	Activity getCurrentActivity();

	/**
	 * Returns null when the options carry no position.
	 */
	Marker addMarker(MarkerOptions markerOptions);

	Polygon addPolygon(PolygonOptions polygonOptions);
}
