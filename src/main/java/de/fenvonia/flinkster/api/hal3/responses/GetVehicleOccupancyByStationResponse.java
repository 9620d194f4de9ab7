/*
 * Extracts the occupancy list from the first element of the "vehicleAndOccupancies" array. The top
 * level must be an object whose first field is that array. Inside the element, the "occupancy"
 * field is handed to VehicleOccupancy.parseOccupancyList and every other field is skipped.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;

import java.io.IOException;
import java.util.ArrayList;

public class GetVehicleOccupancyByStationResponse extends HAL3ResponseObject {

    private ArrayList<VehicleOccupancy> occupancy;

    public ArrayList<VehicleOccupancy> getOccupancy() {
        return occupancy;
    }

	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException, IOException {
		checkStartObject(jp);
		jp.nextToken();
		if (!isField("vehicleAndOccupancies", jp.getCurrentName())) {
			throw new JsonParseException("Expected vehicleAndOccupancies field", jp.getCurrentLocation());
		}
		checkStartArray(jp);

		// The array's first element must itself be an object; the loop below walks its fields.
		checkStartObject(jp);
		// Stops at the array's close or end of input; occupancy stays null if no "occupancy" field
		// appears, and a repeated field overwrites the earlier list.
		for (JsonToken t = jp.nextToken(); t != null && t != JsonToken.END_ARRAY; t = jp.nextToken()) {
			String field = jp.getCurrentName();
			if (isField("occupancy", field)) {
				occupancy = VehicleOccupancy.parseOccupancyList(jp);
			} else {
				// skip moves past the value of any unrecognised field so the loop stays aligned on
				// field names.
				skip(jp);
			}
		}
	}
}
