/*
 * Parses a single booking reply, requiring the booking field first, and also marks the result as a
 * full booking, which the list and booking-creation replies do not do.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;

public class GetBookingResponse extends HAL3ResponseObject {
	private Booking booking;

	public Booking getBooking() {
		return booking;
	}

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
		booking.isFullBooking(true);
	}
}
