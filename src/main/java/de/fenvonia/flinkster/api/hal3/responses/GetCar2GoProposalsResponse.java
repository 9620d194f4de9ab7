/*
 * Reads a proposal list from a Jackson token stream. Each array element goes to
 * Car2GoProposal.parse and is collected. Every call of parseResult starts a new list, so an
 * earlier result is dropped.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Parser for car2go proposals: {"proposal":[{...},...]}, or an empty array when there are none.
 */
public class GetCar2GoProposalsResponse extends HAL3ResponseObject {
	private ArrayList<Car2GoProposal> proposals;

	public ArrayList<Car2GoProposal> getProposals() {
		return proposals;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {
		// Created before any token is read, so a bare-array answer yields an empty list, not null.
		proposals = new ArrayList<Car2GoProposal>();
		JsonToken event = parser.nextToken();

		if (event == JsonToken.START_ARRAY) { // empty list?
			return;
		} else if (event != JsonToken.START_OBJECT)
			throw new JsonParseException("Expected object start", parser.getCurrentLocation());

		// Moves to the first field name. Any first field other than proposal fails the parse, even
		// if proposal follows later.
		event = parser.nextToken();
		if (!isField("proposal", parser.getCurrentName()))
			throw new JsonParseException("Expected proposal field", parser.getCurrentLocation());

		checkStartArray(parser);

		// Stops at the closing bracket or at the end of the stream (null). After parse returns,
		// the next token must be either the next element's START_OBJECT or END_ARRAY.
		for (event = parser.nextToken(); event != null && event != JsonToken.END_ARRAY; event = parser.nextToken()) {
			if (event != JsonToken.START_OBJECT)
				throw new JsonParseException("Expected object start", parser.getCurrentLocation());

			Car2GoProposal proposal = new Car2GoProposal();
			proposal.parse(parser);
			proposals.add(proposal);
		}
	}

}
