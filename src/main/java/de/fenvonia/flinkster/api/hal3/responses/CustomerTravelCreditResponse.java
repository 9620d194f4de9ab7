/*
 * Hands the whole reply to a new TravelCreditType, which parses itself from the parser; each parse
 * replaces the object that getTravelCredit returns, and that getter returns null before any parse.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.TravelCreditType;

import java.io.IOException;

public class CustomerTravelCreditResponse extends HAL3ResponseObject {

	private TravelCreditType travelCredit;

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
		travelCredit = new TravelCreditType();
		travelCredit.parse(parser);
	}


	/**
	 * @return the travelCredit
	 */
	public TravelCreditType getTravelCredit() {
		return travelCredit;
	}


}
