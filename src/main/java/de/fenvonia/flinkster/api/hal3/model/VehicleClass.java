package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This is an abstract of the vehicle's class.
 */
public class VehicleClass extends HAL3ModelObject {

	private String uid;
	private String name;
	private String cityUid;
	private String examples;

	/**
	 * cityUid is not read from JSON, so it stays null with this constructor.
	 */
	public VehicleClass() {
		super();
	}
	
	public VehicleClass (String cityUid) {
		super();
		this.cityUid = cityUid;
	}

	/**
	 * String representation of the unique ID
	 * 
	 * @return uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * Name of the vehicle class
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Parses an array of vehicle class objects.
	 * 
	 * @param jp
	 *            parser positioned before the array
	 * @param cityUid
	 *            city uid given to every parsed vehicle class
	 * @return list of vehicle classes retrieved from the JSON
	 * @throws IOException
	 */
	public static ArrayList<VehicleClass> parseClassList(JsonParser jp, String cityUid)
			throws IOException {

		/* check if array */
		JsonToken nextToken = jp.nextToken();
		if (nextToken != JsonToken.START_ARRAY) {
			throw new JsonParseException("Expected array start",
					jp.getCurrentLocation());
		}

		// Every class in the list gets the same cityUid. An empty array gives an empty list.
		ArrayList<VehicleClass> vehicleClasses = new ArrayList<VehicleClass>(10);
		nextToken = jp.nextToken();
		
		while (nextToken != JsonToken.END_ARRAY) {
			VehicleClass vClass = new VehicleClass(cityUid);

			vClass.parseClassObject(jp);

			vehicleClasses.add(vClass);
			nextToken = jp.nextToken();
		}

		return vehicleClasses;
	}

	/**
	 * Precondition: the parser stands on the class's START_OBJECT. On return it stands on the
	 * matching END_OBJECT.
	 */
	public void parseClassObject(JsonParser jp) throws JsonParseException, IOException {

		JsonToken nextToken = jp.nextToken();

		/* Parse a single object: */

		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("uid", currentName)) {
				uid = readString(jp);
			} else if (isField("name", currentName)) {
				name = readString(jp);
			} else if (isField("examples", currentName)) {
				// Examples are kept as one string, not split into a list.
				examples = readString(jp);
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}

	}

}
