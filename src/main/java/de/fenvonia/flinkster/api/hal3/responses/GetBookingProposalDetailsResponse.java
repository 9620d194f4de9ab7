/*
 * Collects booking info submissions from a proposal-details reply: parseResult scans the top-level
 * tokens, hands the bookingInfoSubmission array to parseInfos and skips the value of every other
 * field; the list stays null when that field is missing.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetBookingProposalDetailsResponse extends HAL3ResponseObject {
	private List<BookingInfoSubmission> infoSubmission;

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
		for (JsonToken t = parser.nextToken(); t != JsonToken.END_OBJECT; t = parser.nextToken()) {
			String name = parser.getCurrentName();
			if (isField("bookingInfoSubmission", name)) {
				parseInfos(parser);
			} else if (t == JsonToken.FIELD_NAME) {
				// The value of any other field is skipped whole, so the end of a nested object
				// does not end the loop.
				parser.nextToken();
				skip(parser);
			}
		}
	}

	private void parseInfos(JsonParser parser) throws IOException {
		// Each call starts a new list, so a repeated field keeps only its last array.
		infoSubmission = new ArrayList<BookingInfoSubmission>();

		checkStartArray(parser);

		// Every element token starts one submission, which parseInfoObject reads; the loop also
		// ends at end of input.
		for (JsonToken t = parser.nextToken(); t != null && t != JsonToken.END_ARRAY; t = parser.nextToken()) {
			BookingInfoSubmission submission = new BookingInfoSubmission();
			submission.parseInfoObject(parser);
			infoSubmission.add(submission);
		}
	}

	public List<BookingInfoSubmission> getInfoSubmission() {
		return infoSubmission;
	}
}
