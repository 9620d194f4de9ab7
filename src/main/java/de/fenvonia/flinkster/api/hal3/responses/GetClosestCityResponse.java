/*
 * Returns a closest city that is already known when the object is built; parsing reads nothing, so
 * getClosestCity returns exactly the city passed to the constructor.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.City;

import java.io.IOException;

public class GetClosestCityResponse extends HAL3ResponseObject {
	private City closestCity;

	public GetClosestCityResponse(City c) {
		closestCity = c;
	}

	public City getClosestCity() {
		return closestCity;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException,
			IOException {
		// nothing to do
	}

}
