/*
 * Carries an error known before any reply is read: the constructor stores it through
 * setCustomError and parsing reads nothing.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

import java.io.IOException;

public class ErrorResponse extends HAL3ResponseObject {

	public ErrorResponse(HAL3Error error) {
		setCustomError(error);
	}

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
	}

}
