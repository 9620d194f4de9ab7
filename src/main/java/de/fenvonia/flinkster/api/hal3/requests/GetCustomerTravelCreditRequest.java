/*
 * Asks "Api.getCustomerTravelCredit" for the customer's travel credit without sending any
 * parameters, and parses the reply as a CustomerTravelCreditResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.CustomerTravelCreditResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetCustomerTravelCreditRequest extends HAL3RequestObject {

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new CustomerTravelCreditResponse();
	}

	@Override
	protected void generateRequest(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		// empty Object.
	}

	@Override
	public String getFunctionName() {
		return "Api.getCustomerTravelCredit";
	}
}
