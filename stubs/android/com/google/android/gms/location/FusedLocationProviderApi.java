// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services location), written
// from the app's callers: answers from the platform LocationManager with the newest last-known fix of its enabled
// providers. Like the real API it needs a connected client and a location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	public Location getLastLocation(GoogleApiClient client) {
		LocationManager manager = locationManager(client);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Available when an enabled provider knows a location.
	 */
	public LocationAvailability getLocationAvailability(GoogleApiClient client) {
		return new LocationAvailability(getLastLocation(client) != null);
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		Context context = client.getContext();
		int pid = Process.myPid();
		int uid = Process.myUid();
		if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED
				&& context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Client must have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
		}
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
