/*
 * Holds a postal address read token by token from one JSON object and formats it as short or long
 * display text. The parse loop fills the known fields, hands the nested city object to City and
 * skips any other field with its value.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class AddressInfo extends HAL3ModelObject implements Serializable {

	public String street;
	public String number;
	public City city;
	public String zip;
	public String district;
	
	public void parse(JsonParser p) throws JsonParseException, IOException {
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("street", name)) {
				street = readString(p);
			}
			else if (isField("number", name)) {
				// Only the house number goes through readStringOrEmpty; street, zip and district
				// use readString.
				number = readStringOrEmpty(p);
			}
			else if (isField("zip", name)) {
				zip = readString(p);
			}
			else if (isField("district", name)) {
				district = readString(p);
			}
			else if (isField("city", name)) {
				city = parseCity(p);
			}
			else {
				skip(p);
			}
			
			t = p.nextToken();
		}
	}

	private City parseCity(JsonParser p) throws IOException {
		City city = new City();
		city.parseCityObject(p);
		return city;
	}

	/**
	 * @return the street and the number of this address
	 */
	public String shortAddress() {
		// A null number gives the street alone, without a trailing space.
		if (number == null) return street;
		else return street + " " + number;
	}
	
	public String longAddress() {
		// Example: street Main, number 5, zip 12345 and a city named Town give "Main 5, 12345
		// Town"; with no zip and no city the result still ends in ", ".
		String address = shortAddress() + ", ";
		if (zip != null) address += zip + " ";
		if (city != null && city.getName() != null) address += city.getName();
		return address;
	}
}
