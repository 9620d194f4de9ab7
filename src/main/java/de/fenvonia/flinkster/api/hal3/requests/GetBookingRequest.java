/*
 * Fetches one booking through "Api.getBooking".
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingRequest extends HAL3RequestObject {

	private String uid;

	public GetBookingRequest() {

	}

	public GetBookingRequest(final String uid) {
		this.uid = uid;
	}

	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {
		// bookingUID is sent as an array with exactly one element, e.g. "bookingUID":["abc"]; the
		// no-argument constructor leaves uid null.
		jg.writeArrayFieldStart("bookingUID");
		jg.writeString(uid);
		jg.writeEndArray();
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.getBooking";
	}
}
