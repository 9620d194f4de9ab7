/*
 * Requests "Api.getBookingProposalDetails" for a single booking proposal, sending the proposal UID
 * given to the constructor as the rentalObjectID field; the reply is parsed as a
 * GetBookingProposalDetailsResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingProposalDetailsRequest extends HAL3RequestObject {

	/**
	 * Holds the proposal UID; the field is named after the JSON key it is sent under.
	 */
	private String rentalObjectID;

	public GetBookingProposalDetailsRequest(final String bookingProposalUID) {
		this.rentalObjectID = bookingProposalUID;
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingProposalDetailsResponse();
	}

	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {
		jg.writeStringField("rentalObjectID", rentalObjectID);
	}

	@Override
	public String getFunctionName() {
		return "Api.getBookingProposalDetails";
	}
}
