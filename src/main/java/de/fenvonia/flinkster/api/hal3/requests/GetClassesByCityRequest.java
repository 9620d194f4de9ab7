/*
 * Store-backed request for "Api.listClassesByCity" that sends the UID of a given city as a number
 * and passes the same city to the response. executeRequest is overridden to return false, unlike
 * GetClosestCityRequest, which returns true.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.responses.GetClassesByCityResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetClassesByCityRequest extends StoreRequest {

	private City closestCity;

	public GetClassesByCityRequest() {
		super();
	}

	public GetClassesByCityRequest(final City closestCity) {
		super();
		this.closestCity = closestCity;
	}

	@Override
	protected void generateRequest(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		// The city UID is converted to an int before writing, so it goes out as a JSON number,
		// e.g. "cityUID":17; the no-argument constructor leaves closestCity null.
		jg.writeNumberField("cityUID",
				Integer.valueOf(closestCity.getUid()).intValue());
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetClassesByCityResponse(closestCity);
	}

	@Override
	public boolean executeRequest() {
		return false;
	}

	@Override
	public String getFunctionName() {
		return "Api.listClassesByCity";
	}
}
