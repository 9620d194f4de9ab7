/*
 * Builds the body of an "Api.bookVehicle" call for an open-ended, instant-access rental of one
 * rental object. The caller's prefill fields are appended after the fixed flags, and the reply is
 * parsed as a BookCar2GoResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class BookCar2GoRequest extends HAL3RequestObject {

	protected PrefillBooking prefillBooking;
	protected String rentalId;

	public BookCar2GoRequest(final String rentalId,
			final PrefillBooking prefillBooking) {
		this.rentalId = rentalId;
		this.prefillBooking = prefillBooking;
	}

	/**
	 * Protected so that subclasses which change the leading fields still append the same prefill
	 * data; prefillBooking must not be null.
	 */
	protected void generatePrefill(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		prefillBooking.generate(jg);
	}

	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {
		// All four flags are fixed here, unlike BookVehicleRequest, which takes openEnd and
		// instantAccess from the search settings.
		jg.writeBooleanField("frame", false);
		jg.writeBooleanField("dutyTrip", false);
		jg.writeBooleanField("openEnd", true);
		jg.writeBooleanField("instantAccess", true);
		jg.writeStringField("rentalObjectID", rentalId);
		generatePrefill(jg);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new BookCar2GoResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.bookVehicle";
	}
}
