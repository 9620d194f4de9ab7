/*
 * Sends "Api.cancelReservation" for one booking, identified by its UID, and asks for a
 * confirmation email; the reply is parsed as a CancelBookingResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.responses.CancelBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class CancelBookingRequest extends HAL3RequestObject {

	private Booking booking;

	public CancelBookingRequest(final Booking booking) {
		this.booking = booking;
	}

	@Override
	protected void generateRequest(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		// Set to true here, whereas ChangeBookingRequest sends false for the same flag.
		jg.writeBooleanField("sendConfirmationEmail", true);
		jg.writeStringField("bookingUID", booking.getUid());
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new CancelBookingResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.cancelReservation";
	}

}
