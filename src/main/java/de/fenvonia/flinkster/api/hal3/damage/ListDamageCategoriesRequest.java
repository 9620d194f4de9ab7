/*
 * Asks "Api.listDamageCategories" for the damage categories. The request writes no fields of its
 * own, and a ListDamageCategoriesResponse parses the reply.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class ListDamageCategoriesRequest extends HAL3RequestObject {

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ListDamageCategoriesResponse();
	}

	@Override
	protected void generateRequest(JsonGenerator generator) throws IOException {
		// Empty so far
	}

	@Override
	public String getFunctionName() {
		return "Api.listDamageCategories";
	}
}
