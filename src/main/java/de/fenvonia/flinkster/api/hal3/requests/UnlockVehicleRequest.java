/*
 * Builds the unlock-vehicle call from a booking id and a PIN; the same booking id is handed to the
 * response object so that the reply can be tied to its booking.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.UnlockVehicleResponse;

import java.io.IOException;

public class UnlockVehicleRequest extends HAL3RequestObject {
	private int bookingUID;
	private String pin;

	public UnlockVehicleRequest(int bookingUID, String pin) {
		this.bookingUID = bookingUID;
		this.pin = pin;
	}

	@Override
	protected void generateRequest(JsonGenerator jg)
			throws JsonGenerationException, IOException {
		jg.writeNumberField("bookingUID", bookingUID);
		// The PIN is sent under the key appPIN through the base helper for optional string fields
		// rather than written directly.
		writeOptionalStringField(jg, "appPIN", pin);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new UnlockVehicleResponse(bookingUID);
	}

	@Override
	public String getFunctionName() {
		return "Api.unlockVehicle";
	}
}
