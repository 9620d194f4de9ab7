package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A GeoJSON geometry: a point or polygons (rings of coordinates).
 */
public class Geometry implements Serializable {

	private final String type;
	private FLatLng point;
	private ArrayList<ArrayList<FLatLng>> polygons;

	public Geometry(String type, FLatLng point) {
		this.type = type;
		this.point = point;
	}

	public Geometry(String type, ArrayList<ArrayList<FLatLng>> polygons) {
		this.type = type;
		this.polygons = polygons;
	}

	/**
	 * The point, or the mean of the first polygon's coordinates; null when there is neither.
	 */
	public LatLng getGeoPos() {
		if (point != null) {
			return point.latLng();
		}
		if (polygons == null || polygons.isEmpty() || polygons.get(0).isEmpty()) {
			return null;
		}
		double lat = 0, lng = 0;
		ArrayList<FLatLng> ring = polygons.get(0);
		for (FLatLng p : ring) {
			lat += p.getLat();
			lng += p.getLng();
		}
		return new LatLng(lat / ring.size(), lng / ring.size());
	}
}
