package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Additional information about a vehicle.
 */
public class VehicleAdditionalInfo extends HAL3ModelObject {
	
	/**
	 * Seats and doors are kept as the text received, not as numbers.
	 */
	private String seats;
	private String doors;
	private String colour;
	private int chargeLevel;
	private String fuelType;

	/**
	 * Returns the number of seats
	 * @return the seats
	 */
	public String getSeats() {
		return seats;
	}
	
	/**
	 * Returns the number of doors
	 * @return the doors
	 */
	public String getDoors() {
		return doors;
	}
	
	/**
	 * Returns the name of the color
	 * @return the colour
	 */
	public String getColour() {
		return colour;
	}
	
	/**
	 * Returns the abstract fuel type
	 * @return the fuel type
	 */
	public String getFuelType() {
		return fuelType;
	}
	
	/**
	 * Returns the charge level in percent
	 * @return the charge level, 0 if none was given
	 */
	public int getChargeLevel() {
		return chargeLevel;
	}
	
	/**
	 * Returns true if the fuel type {@link #getFuelType()} is set to Strom
	 */
	public boolean isElectric() {
		// Matching ignores case; a null fuel type is not electric.
		return fuelType != null && fuelType.equalsIgnoreCase("Strom");
	}

	@Override
	public void parse (final JsonParser jp) throws JsonParseException, IOException {

		// Unknown fields are skipped. Fields not sent stay null, or 0 for the charge level.
		checkStartObject(jp);

		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("seats", currentName)) {
				seats = readString(jp);
			} else if (isField("doors", currentName)) {
				doors = readString (jp);
			} else if (isField("colour", currentName)) {
				colour = readString (jp);
			} else if (isField("fuelType", currentName)) {
				fuelType = readString (jp);
			} else if (isField("chargeLevel", currentName)) {
				final Integer value = readInteger(jp);
				// A JSON null or missing charge level is stored as 0, so it can't be told apart
				// from a real 0 percent.
				if (value == null) {
					chargeLevel = 0;
				} else {
					chargeLevel = value;
				}
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}
		
	}
		
}
