/*
 * Serializable copy of a map LatLng that stores plain doubles and builds a new LatLng on each
 * latLng() call.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class FLatLng implements Serializable {
	
	private double lat; 
	private double lng;

	public FLatLng (LatLng l) {
		this.lat = l.latitude;
		this.lng = l.longitude;
	}
	
	public FLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public LatLng latLng() {
		return new LatLng(lat, lng);
	}
	
	public double getLat() {
		return lat;
	}
	
	public double getLng() {
		return lng;
	}
}
