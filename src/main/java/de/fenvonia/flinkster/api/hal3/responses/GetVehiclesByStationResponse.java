/*
 * Extracts the vehicle list from the first element of the "stationAndVehicles" array. The top
 * level must be an object whose first field is that array. Within the element, "vehicle" is parsed
 * with Vehicle.parseVehicleList, while "station" and every other field are skipped.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;
import java.util.ArrayList;

public class GetVehiclesByStationResponse extends HAL3ResponseObject {

    private ArrayList<Vehicle> vehicles;

	public ArrayList<Vehicle> getVehicles() {
		return vehicles;
	}
	
	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException, IOException {
		checkStartObject(jp);
		jp.nextToken();
		if (!isField("stationAndVehicles", jp.getCurrentName())) {
			throw new JsonParseException("Expected stationAndVehicles field", jp.getCurrentLocation());
		}
		checkStartArray(jp);

		// The array's first element must be an object; its fields are read by the loop.
		checkStartObject(jp);
		// Runs until the array closes or input ends; vehicles remains null if no "vehicle" field
		// is present.
		for (JsonToken t = jp.nextToken(); t != null && t != JsonToken.END_ARRAY; t = jp.nextToken()) {
			String field = jp.getCurrentName();
			if (isField("station", field)) {
				// The station data in this response is not kept; skipping its value keeps the
				// parser aligned for the next field.
				skip(jp);
			} else if (isField("vehicle", field)) {
				vehicles = Vehicle.parseVehicleList(jp);
			} else {
				skip(jp);
			}
		}
	}
}
