/*
 * Fetches one station under Api.getStation, writing its UID as the numeric stationUID field and
 * pairing the reply with a GetStationResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetStationRequest extends HAL3RequestObject {

    private int uid;

    public GetStationRequest(String sUID) {
        // The UID is parsed at construction, so a non-numeric value such as "abc" throws
        // NumberFormatException when the request is created, not when it is sent.
        uid = Integer.parseInt(sUID);
    }

	@Override
	protected void generateRequest(JsonGenerator generator) 
                        throws JsonGenerationException, IOException {
	    generator.writeNumberField("stationUID", uid);
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetStationResponse();
	}

    @Override
    public String getFunctionName() {
        return "Api.getStation";
    }

}
