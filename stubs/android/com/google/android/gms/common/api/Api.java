// Stand-in for com.google.android.gms.common.api.Api (Google Play services): names an API a GoogleApiClient
// connects to. The stand-in API is served by a platform system service, which must be present to connect.
package com.google.android.gms.common.api;

import android.content.Context;

public final class Api {

	private final String name;
	private final String systemService;

	/** Stand-in only: made by the API's entry class (LocationServices.API). */
	public Api(String name, String systemService) {
		this.name = name;
		this.systemService = systemService;
	}

	boolean isAvailable(Context context) {
		return context.getSystemService(systemService) != null;
	}

	@Override
	public String toString() {
		return name;
	}
}
