/*
 * Country model with a process-wide registry keyed by uid, which City fills while parsing so that
 * cities share one instance per country. generate writes the three fields as a nested "country"
 * object for City's stored JSON. parse reads the same fields but does not register the result.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;

public class Country extends HAL3ModelObject {
	
	/**
	 * Static map that lives for the whole process; addCountry with a uid already present replaces
	 * the earlier entry.
	 */
	private static HashMap<String, Country> countries = new HashMap<String, Country>();
	
	private String uid;
	private String name;
	private String iso;
	
	public static Country lookupCountry(String uid) {
		return countries.get(uid);
	}
	
	public static boolean hasCountry(String uid) {
		return countries.containsKey(uid);
	}
	
	public static void addCountry(Country c) {
		// Keys on the uid as it is at the time of the call, which may be null.
		countries.put(c.uid, c);
	}
	
	public Country() {
		
	}
	
	Country(String uid, String name, String iso) {
		this.uid = uid;
		this.name = name;
		this.iso = iso;
	}	
	
	@Override
	public void generate(JsonGenerator json) {
		try {
			// Writes a named field, so the generator must already be inside an open object, as it
			// is in City.generateDBJson. IO errors are printed, not thrown.
			json.writeObjectFieldStart("country");
			json.writeStringField("uid", uid);
			json.writeStringField("name", name);
			json.writeStringField("iso", iso);
			json.writeEndObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void parse(JsonParser p) throws JsonParseException, IOException {
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		while (t != JsonToken.END_OBJECT) {
			String fieldName = p.getCurrentName();
			
			if (isField("uid", fieldName)) {
				uid = readString(p);
			}
			else if (isField("name", fieldName)) {
				name = readString(p);
			}
			else if (isField("iso", fieldName)) {
				iso = readString(p);
			}
			else {
				skip(p);
			}
			
			t = p.nextToken();
		}
	}
	
	
}
