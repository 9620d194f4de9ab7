/*
 * Holds one vehicle: parseResult creates a new Vehicle that reads its own fields from the parser,
 * and getVehicle returns null until then.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;

import java.io.IOException;

public class GetVehicleResponse extends HAL3ResponseObject {

    private Vehicle vehicle;

	public Vehicle getVehicle() {
		return vehicle;
	}
	
	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException, IOException {
		vehicle = new Vehicle();
		vehicle.parse(jp);
	}
}
