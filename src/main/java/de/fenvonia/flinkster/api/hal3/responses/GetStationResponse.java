/*
 * Holds one station, built by handing the parser to a new Station in parseResult; getStation
 * returns null until parsing has run.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.Station;

import java.io.IOException;

public class GetStationResponse extends HAL3ResponseObject {

    private Station station;

	public Station getStation() {
		return station;
	}

	@Override
	protected void parseResult(JsonParser jp) throws IOException {
	    station = new Station();
	    station.parse(jp);
	}
}
