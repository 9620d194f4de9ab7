/*
 * Asks for the list of cities under Api.listCities. Its only parameter is withFranchise, set to
 * true, and the reply is paired with a ListCitiesResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ListCitiesResponse;

import java.io.IOException;

public class ListCitiesRequest extends HAL3RequestObject {

	@Override
	protected void generateRequest(JsonGenerator generator) throws IOException {
		generator.writeBooleanField("withFranchise", true);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ListCitiesResponse();
	}


    @Override
    public String getFunctionName() {
        return "Api.listCities";
    }

}
