/*
 * Serializable copy of map LatLngBounds made of two FLatLng corners; latLngBounds() builds a new
 * bounds object from them.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;

public class FLatLngBounds implements Serializable {

	private FLatLng southwest;
	private FLatLng northeast;

	public FLatLngBounds (LatLngBounds b) {
		this.southwest = new FLatLng(b.southwest);
		this.northeast = new FLatLng(b.northeast);
	}		
	
	public LatLngBounds latLngBounds() {
		return new LatLngBounds(this.southwest.latLng(), this.northeast.latLng());
	}

}
