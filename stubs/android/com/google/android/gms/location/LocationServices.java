// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location): the API to add
// to a GoogleApiClient and the fused location provider, here answered from the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

	public static final Api API = new Api("LocationServices.API", Context.LOCATION_SERVICE);

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	private LocationServices() {
	}
}
