/*
 * Lists the vehicles at one station under Api.listVehiclesByStation, pairing the reply with a
 * GetVehiclesByStationResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetVehiclesByStationRequest extends HAL3RequestObject {

    public String stationUID;

    public GetVehiclesByStationRequest(String stationUID) {
        this.stationUID = stationUID;
    }

	@Override
	protected void generateRequest(JsonGenerator generator) 
                        throws JsonGenerationException, IOException {
	    // The public string is converted only here: "12" is sent as the number 12, and a null or
	    // non-numeric value throws NumberFormatException at generation time.
	    generator.writeNumberField("stationUID", Integer.valueOf(stationUID));	    
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetVehiclesByStationResponse();
	}

    @Override
    public String getFunctionName() {
        return "Api.listVehiclesByStation";
    }
}
