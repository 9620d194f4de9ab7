/*
 * Parses a city-and-classes reply into vehicle classes for the city given at construction. The
 * reply must present the fields cityAndClasses, city and class in that order; each missing name
 * aborts with a JsonParseException carrying the parser location.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.City;
import de.fenvonia.flinkster.api.hal3.model.VehicleClass;

import java.io.IOException;
import java.util.ArrayList;

public class GetClassesByCityResponse extends HAL3ResponseObject {
	private ArrayList<VehicleClass> vehicleClasses;
	private City city;

	public GetClassesByCityResponse(City city) {
		this.city = city;
	}

	public ArrayList<VehicleClass> getVehicleClasses() {
		return vehicleClasses;
	}

	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException, IOException {
		vehicleClasses = new ArrayList<VehicleClass>();
		checkStartObject(parser);

		parser.nextToken();
		if (!isField("cityAndClasses", parser.getCurrentName()))
			throw new JsonParseException("Expected cityAndClasses field", parser.getCurrentLocation());
		checkStartArray(parser);
		checkStartObject(parser);

		parser.nextToken();
		if (!isField("city", parser.getCurrentName()))
			throw new JsonParseException("Expected city field", parser.getCurrentLocation());

		// The city object is parsed here so that the parser moves past it to the class field.
		City city = new City();
		city.parseCityObject(parser);

		parser.nextToken();
		if (!isField("class", parser.getCurrentName()))
			throw new JsonParseException("Expected class field", parser.getCurrentLocation());

		// The class list is tagged with the uid of the constructor's city, not the one just
		// parsed, and replaces the empty list set at the start.
		vehicleClasses = VehicleClass.parseClassList(parser, this.city.getUid());
	}
}
