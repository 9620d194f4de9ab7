/*
 * Parses the customer-and-bookings reply into lists of old and open bookings. parseResult requires
 * the first field to be customerAndBookings, then walks the fields of its first object, sending
 * oldBooking and openBooking to readBookings and skipping the rest; the isOpenBookings flag is set
 * only by callers, never by parsing.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.io.IOException;
import java.util.ArrayList;

public class GetBookingListResponse extends HAL3ResponseObject {
	private ArrayList<Booking> oldBookings;
	private ArrayList<Booking> openBookings;
	private boolean isOpenBookings;

	public void isOpenBookings(boolean b) {
		isOpenBookings = b;
	}

	public boolean isOpenBookings() {
		return isOpenBookings;
	}

	public ArrayList<Booking> getOldBookings() {
		return oldBookings;
	}

	public ArrayList<Booking> getOpenBookings() {
		return openBookings;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {
		checkStartObject(parser);
		parser.nextToken();
		if (!isField("customerAndBookings", parser.getCurrentName())) {
			throw new JsonParseException("Expected customer and booking list", parser.getCurrentLocation());
		}

		checkStartArray(parser);

		checkStartObject(parser);

		for (JsonToken token = parser.nextToken(); token != JsonToken.END_OBJECT; token = parser.nextToken()) {
			if (isField("oldBooking", parser.getCurrentName())) {
				// A list is created only when its field appears, so a missing field leaves its
				// getter returning null; 20 is only the starting capacity, not a limit.
				oldBookings = new ArrayList<Booking>(20);
				readBookings(parser, oldBookings);
			} else if (isField("openBooking", parser.getCurrentName())) {
				openBookings = new ArrayList<Booking>(20);
				readBookings(parser, openBookings);
			} else {
				skip(parser);
			}
		}

	}

	protected void readBookings(JsonParser parser, ArrayList<Booking> bookings) throws JsonParseException, IOException {
		checkStartArray(parser);
		// Each token before the array end starts one booking, which parseBookingObject reads; for
		// example, two objects in the array yield two Booking entries.
		for (JsonToken token = parser.nextToken(); token != JsonToken.END_ARRAY; token = parser.nextToken()) {
			Booking b = new Booking();
			b.parseBookingObject(parser);
			bookings.add(b);
		}
	}
}
