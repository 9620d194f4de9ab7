/*
 * Car2go booking variant that sends the same fixed flags but names the vehicle as vehicleUID and
 * adds the membership card UID from the prefill; the function name and response type are
 * inherited.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class BookMulticityRequest extends BookCar2GoRequest {

	public BookMulticityRequest(final String rentalId,
			final PrefillBooking prefillBooking) {
		super(rentalId, prefillBooking);
	}

	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {
		jg.writeBooleanField("frame", false);
		jg.writeBooleanField("dutyTrip", false);
		jg.writeBooleanField("openEnd", true);
		jg.writeBooleanField("instantAccess", true);
		// The rentalId passed to the constructor is sent as vehicleUID here, not as
		// rentalObjectID.
		jg.writeStringField("vehicleUID", rentalId);
		jg.writeStringField("membershipCardUID",
				prefillBooking.getMembershipCardUID());
		generatePrefill(jg);
	}
}
