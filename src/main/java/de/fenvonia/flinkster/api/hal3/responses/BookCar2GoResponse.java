/*
 * Reads a booking reply: after the object start the first field must be named booking, otherwise
 * parsing stops with a JsonParseException; the array and object checks then position the parser so
 * that Booking.parseBookingObject reads the booking.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;

/**
 * Parser for car2go bookings
 *
 */
public class BookCar2GoResponse extends HAL3ResponseObject {
	private Booking booking;

	public Booking getBooking() {
		return booking;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException,
			IOException {
		checkStartObject(parser);
		parser.nextToken();
		if (!isField("booking", parser.getCurrentName())) {
			throw new JsonParseException("Expected booking",
					parser.getCurrentLocation());
		}

		checkStartArray(parser);
		checkStartObject(parser);
		booking = new Booking();
		booking.parseBookingObject(parser);
	}

}
