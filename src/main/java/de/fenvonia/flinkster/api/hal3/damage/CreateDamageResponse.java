/*
 * Handles the reply to the create-damage call; parseResult reads nothing from the parser, so the
 * reply gives callers no data.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class CreateDamageResponse extends HAL3ResponseObject {

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
		// Empty so far
	}

}
