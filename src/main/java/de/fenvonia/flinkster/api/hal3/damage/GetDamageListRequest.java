/*
 * Requests the damage list of one vehicle, named by a string UID. The UID is sent as the
 * "vehicleUID" field to "Api.listDamagesByVehicle", and the reply is parsed by a
 * GetDamageListResponse.
 */
package de.fenvonia.flinkster.api.hal3.damage;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetDamageListRequest extends HAL3RequestObject {

	private String vehicleUID;

	/**
	 * Creates a request for getting the damagelist for a single vehicle
	 */
	public GetDamageListRequest(String vehicleUID) {
		this.vehicleUID = vehicleUID;
	}

	@Override
	protected void generateRequest(JsonGenerator generator) throws IOException {
		// The vehicle is named here by a string UID, while CreateDamageRequest sends an integer
		// "vehicle_id".
		generator.writeStringField("vehicleUID", vehicleUID);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetDamageListResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.listDamagesByVehicle";
	}

}
