/*
 * Carries a search location for multicity proposals; it writes no body and returns an empty
 * function name, so the location reaches the result only through the response object built from
 * it.
 */
package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetMulticityProposalsRequest extends HAL3RequestObject {

	private final LatLng searchLocation;

	public GetMulticityProposalsRequest(LatLng searchLocation) {
		this.searchLocation = searchLocation;
	}

	@Override
	protected void generateRequest(JsonGenerator jg) throws IOException {
	}

	@Override
	public String getFunctionName() {
		return "";
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// Each call builds a fresh response seeded with the stored location.
		return new GetMulticityProposalsResponse(getSearchLocation());
	}

	public LatLng getSearchLocation() {
		return searchLocation;
	}
}
