/*
 * Asks "Api.getBookingVehicleAccessInfo" for the access details of one booking. The booking UID
 * goes both into the body and into the response constructor, so the response is built knowing
 * which booking it belongs to.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.responses.GetBookVehicleAccessResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookVehicleAccessRequest extends HAL3RequestObject {

	/**
	 * Must be non-null; its UID is read both when the body is generated and when the response
	 * object is created.
	 */
	private Booking booking;

	public GetBookVehicleAccessRequest(final Booking booking) {
		this.booking = booking;
	}

	@Override
	protected void generateRequest(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		jg.writeStringField("bookingUID", booking.getUid());
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookVehicleAccessResponse(booking.getUid());
	}

	@Override
	public String getFunctionName() {
		return "Api.getBookingVehicleAccessInfo";
	}
}
