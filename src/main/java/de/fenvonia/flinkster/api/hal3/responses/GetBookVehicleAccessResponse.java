/*
 * Reads the vehicle-access flags for a booking whose id is given at construction. Parsing walks
 * the fields of one object, reading the three known flags as booleans and skipping every other
 * value, so any flag the reply leaves out stays false.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class GetBookVehicleAccessResponse extends HAL3ResponseObject {
	private String bookingUid;
	private boolean hasSmartLock;
	private boolean requiresPin;
	private boolean automaticLock;

	public GetBookVehicleAccessResponse(String bookingUid) {
		this.bookingUid = bookingUid;
	}

	public boolean hasSmartLock() {
		return hasSmartLock;
	}

	public boolean requiresPin() {
		return requiresPin;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {
		checkStartObject(parser);
		// The loop also stops when the parser runs out of tokens, so a truncated reply ends
		// parsing instead of looping.
		for (JsonToken event = parser.nextToken(); event != null && event != JsonToken.END_OBJECT; event = parser.nextToken()) {
			String elementName = parser.getCurrentName();

			if ("hasSmartLock".equals(elementName)) {
				hasSmartLock = readBoolean(parser);
			} else if ("requiresPin".equals(elementName)) {
				requiresPin = readBoolean(parser);
			} else if ("automaticLock".equals(elementName)) {
				automaticLock = readBoolean(parser);
			} else {
				skip(parser);
			}
		}
	}
}
