/*
 * Fetches one vehicle under Api.getVehicle, built either from a Vehicle model or from a bare
 * vehicle UID string, and pairs the reply with a GetVehicleResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetVehicleRequest extends HAL3RequestObject {

    private Vehicle vehicle;
    private String vehicleUID;
    
    public GetVehicleRequest(Vehicle v) {
        vehicle = v;
    }
    
    public GetVehicleRequest(String vehicleUID) {
        this.vehicleUID = vehicleUID;
    }

	@Override
	protected void generateRequest(JsonGenerator generator) 
                        throws JsonGenerationException, IOException {
		// A UID from the string constructor wins. Otherwise the Vehicle supplies its vehicle UID,
		// or its pool UID when the vehicle UID is null, sent as vehiclePoolUID. Each branch opens
		// a one-element array that the shared writeEndArray below closes.
		if (vehicleUID != null) {
		    generator.writeArrayFieldStart("vehicleUID");
		    generator.writeString(vehicleUID);
		} else {
    		if (vehicle.getVehicleUID() == null) {
                generator.writeArrayFieldStart("vehiclePoolUID");
                generator.writeString(vehicle.getPoolUID());    
    		} else {
    		    generator.writeArrayFieldStart("vehicleUID");
    		    generator.writeString(vehicle.getVehicleUID());
    		}		    
		}
	    
        generator.writeEndArray();		
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetVehicleResponse();
	}

    @Override
    public String getFunctionName() {
        return "Api.getVehicle";
    }

}
