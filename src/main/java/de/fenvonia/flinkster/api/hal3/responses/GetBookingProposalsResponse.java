/*
 * Parses booking proposals into a list that is empty rather than null once parsing starts. A
 * top-level array is taken as the empty reply, while an object must hold a proposal field whose
 * array elements are each parsed as one BookingProposal.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;

import java.io.IOException;
import java.util.ArrayList;

public class GetBookingProposalsResponse extends HAL3ResponseObject {
	private ArrayList<BookingProposal> bookingProposals;

	public ArrayList<BookingProposal> getBookingProposals() {
		return bookingProposals;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {
		bookingProposals = new ArrayList<BookingProposal>(20);
		JsonToken event = parser.nextToken();

		// For example, a body of [] returns here with zero proposals.
		if (event == JsonToken.START_ARRAY) { // empty list?
			return;
		} else if (event != JsonToken.START_OBJECT)
			throw new JsonParseException("Expected object start", parser.getCurrentLocation());

		event = parser.nextToken();
		if (!isField("proposal", parser.getCurrentName()))
			throw new JsonParseException("Expected proposal field", parser.getCurrentLocation());

		checkStartArray(parser);

		for (event = parser.nextToken(); event != null && event != JsonToken.END_ARRAY; event = parser.nextToken()) {
			// Any element that is not an object aborts the parse with the parser location, leaving
			// the proposals read so far in the list.
			if (event != JsonToken.START_OBJECT)
				throw new JsonParseException("Expected object start", parser.getCurrentLocation());

			BookingProposal bp = new BookingProposal();
			bp.parse(parser);
			bookingProposals.add(bp);
		}

	}

}
