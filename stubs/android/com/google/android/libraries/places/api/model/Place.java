// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK), written from the app's callers:
// a place picked in the stand-in AutocompleteActivity, holding only the fields that were asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

	public enum Field {
		ID,
		NAME,
		ADDRESS,
		LAT_LNG
	}

	private final String name;
	private final String address;
	private final LatLng latLng;

	/** Stand-in only: made by Autocomplete from the activity's result. */
	public Place(String name, String address, LatLng latLng) {
		this.name = name;
		this.address = address;
		this.latLng = latLng;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public String toString() {
		return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
	}
}
