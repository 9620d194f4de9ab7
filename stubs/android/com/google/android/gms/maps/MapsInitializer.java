// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps, play-services-maps). The stand-in maps
// need no Play services and no renderer, so there is nothing to set up before a map is used.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
