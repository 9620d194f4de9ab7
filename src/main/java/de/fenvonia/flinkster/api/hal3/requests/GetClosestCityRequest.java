/*
 * Finds the city nearest to a location using the city store. executeRequest fills the store if
 * needed and computes the result, and getResponseObject then wraps it, so the two must be called
 * in that order.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.responses.GetClosestCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.storage.CityStore;
import de.fenvonia.flinkster.api.persistent.Account;

public class GetClosestCityRequest extends StoreRequest {

	private LatLng location;
	private Account account;
	private City closestCity;

	public GetClosestCityRequest() {
		super();
	}

	public GetClosestCityRequest(final LatLng location, final Account account) {
		super();
		this.location = location;
		this.account = account;
	}

	@Override
	public boolean executeRequest() {
		// getStorage must return a CityStore here, or the cast throws ClassCastException.
		final CityStore storage = (CityStore) getStorage();
		// An empty store is filled for the account first, so the nearest-city lookup has cities to
		// compare.
		if (storage.isEmpty()) {
			storage.preloadCityList(account);
		}
		closestCity = storage.closestCity(location);
		return true;
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// closestCity is null until executeRequest has run.
		return new GetClosestCityResponse(closestCity);
	}
}
