/*
 * Parses a booking reply: the first field must be booking, else a JsonParseException reports the
 * parser location; after the array and object checks, a new Booking parses itself from the stream
 * and is kept.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;

public class BookVehicleResponse extends HAL3ResponseObject {
	private Booking booking;

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {

		checkStartObject(parser);
		parser.nextToken();
		if (!isField("booking", parser.getCurrentName())) {
			throw new JsonParseException("Expected booking", parser.getCurrentLocation());
		}

		checkStartArray(parser);
		checkStartObject(parser);
		booking = new Booking();
		booking.parseBookingObject(parser);
	}
}
