/*
 * Reads an object whose "station" field holds an array of station objects, parsing each element
 * with Station.parseStationObject into a list. A bare array in place of the object is accepted as
 * an empty result, while any other leading token or a different first field raises a
 * JsonParseException.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.Station;

import java.io.IOException;
import java.util.ArrayList;

public class GetStationsByGeoPosResponse extends HAL3ResponseObject {

    private ArrayList<Station> stations;

	public ArrayList<Station> getStations() {
		return stations;
	}

	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException, IOException {
		// The list is created before the early return, so an empty result yields an empty list
		// rather than null; 20 is only an initial capacity.
		stations = new ArrayList<Station>(20);

		// Empty result = no error
		JsonToken t = jp.nextToken();
		// A top-level array is taken as the empty case and returned without reading its contents.
		if (t == JsonToken.START_ARRAY) {
			return;
		} else if (t != JsonToken.START_OBJECT) {
			throw new JsonParseException("Expected object start", jp.getCurrentLocation());
		}

		// Advances to the first field name, which must be "station".
		jp.nextToken();
		if (!isField("station", jp.getCurrentName())) {
			throw new JsonParseException("Expected station field", jp.getCurrentLocation());
		}
		checkStartArray(jp);
		// Ends at the array's close or at end of input; each element must start as an object, and
		// parseStationObject is expected to consume it up to its end.
		for (t = jp.nextToken(); t != null && t != JsonToken.END_ARRAY; t = jp.nextToken()) {
			if (t != JsonToken.START_OBJECT) {
				throw new JsonParseException("Expected object start", jp.getCurrentLocation());
			}

			Station station = new Station();
			station.parseStationObject(jp);
			stations.add(station);
		}

	}
}
