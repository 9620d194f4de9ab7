package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

/**
 * This model holds access information of a station.
 */
public class StationAccess extends HAL3ModelObject implements Serializable {

	/**
	 * Describes ways for the user to access the rentalObject
	 */
	private String access;

	/**
	 * Describes the exact location of the rental object
	 */
	private String locationNote;

	/**
	 * This is a note about the parking situation
	 */
	private String parking;

	/**
	 * A string describing access to public transportation
	 */
	private String publicTransportation;

	/**
	 * Standard constructor without parameters, initializes an empty object.
	 */
	public StationAccess() {
		// init empty
	}

	/**
	 * Obvious getter
	 * 
	 * @return an informational string describing the location
	 */
	public String locationNote() {
		return this.locationNote;
	}

	/**
	 * Obvious getter
	 * 
	 * @return information about connections to public transportation near the
	 *         station
	 */
	public String publicTransportation() {
		return this.publicTransportation;
	}

	/**
	 * Obvious getter
	 * 
	 * @return the current note about the parking station
	 */
	public String parking() {
		return this.parking;
	}

	@Override
	public void parse(JsonParser jp) throws JsonParseException, IOException {
		// Unknown fields are skipped. A field sent as JSON null leaves its value null, as does a
		// missing field.
		checkStartObject(jp);
		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("locationNote", currentName)) {
				// All four notes are optional text and may be null.
				locationNote = readStringOrNull(jp);
			} else if (isField("publicTransportation",
					currentName)) {
				publicTransportation = readStringOrNull(jp);
			} else if (isField("access", currentName)) {
				access = readStringOrNull(jp);
			} else if (isField("parking", currentName)) {
				parking = readStringOrNull(jp);
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}
	}
}
