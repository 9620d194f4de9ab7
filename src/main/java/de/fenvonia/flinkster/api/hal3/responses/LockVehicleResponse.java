/*
 * Reads the lock result: parseResult scans field names until the object ends and stores the
 * "successful" boolean, while the booking uid passed to the constructor is only kept alongside it.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class LockVehicleResponse extends HAL3ResponseObject {

	private boolean lockSuccessful;
	private String bookingUID;

	public LockVehicleResponse(String bookingUID) {
		this.bookingUID = bookingUID;
	}

	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException,
			IOException {

		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String field = jp.getCurrentName();
			// Only "successful" is read; other field names and their value tokens are simply
			// stepped over by the loop.
			if ("successful".equals(field)) {
				// Moves from the field name to its value token before reading the boolean.
				jp.nextToken();
				lockSuccessful = jp.getBooleanValue();
			}
		}
	}

}
