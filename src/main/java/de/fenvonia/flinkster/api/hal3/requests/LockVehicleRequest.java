/*
 * Asks the backend under Api.lockVehicle to lock the vehicle of a booking. The booking UID is kept
 * as a string, sent as a number and also handed to the LockVehicleResponse created for the reply.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LockVehicleResponse;

import java.io.IOException;

public class LockVehicleRequest extends HAL3RequestObject {

    private String bookingUID;

    public LockVehicleRequest(String bookingUID) {
        this.bookingUID = bookingUID;
    };

	@Override
	protected void generateRequest(JsonGenerator generator) 
                        throws JsonGenerationException, IOException {
        // Integer.valueOf turns "123" into 123; a null or non-numeric UID throws
        // NumberFormatException when the request is generated.
        generator.writeNumberField("bookingUID", Integer.valueOf(bookingUID));
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new LockVehicleResponse(bookingUID);
	}

    @Override
    public String getFunctionName() {
        return "Api.lockVehicle";
    }

}
