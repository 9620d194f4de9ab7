/*
 * City model read from API JSON and also rebuilt from stored values. The five-argument constructor
 * takes uid, name and position directly and parses the flag and country from a JSON string in the
 * shape generateDBJson writes. Countries met while parsing are shared through Country's static
 * registry, so one uid maps to one instance. getGeoPos falls back to 0,0 when no position was
 * read.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.api.hal3.IWithGeoPos;

import java.io.IOException;
import java.io.StringWriter;

public class City extends HAL3ModelObject implements IWithGeoPos {
	
	private String uid;
	private Country country;
	private boolean hasCompanyPreferredVehicle;
	private String name;
	private FLatLng geoPos;	
	
	public City() {
		
	}
	
	/**
	 * The JSON string must begin with an object, because parseCityObject reads the first token
	 * itself. A uid or name inside it overrides the arguments. Any failure is printed, and the
	 * fields set before it stay as they are.
	 */
	public City(String uid, String name, double lat, double lng, String countryJSON) {
		this.uid = uid;
		this.name = name;
		this.geoPos = new FLatLng(lat, lng);
		
		JsonFactory f = new JsonFactory();
		try {
			JsonParser p = f.createParser(countryJSON);
			parseCityObject(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	@Override
	public LatLng getGeoPos() {
		return geoPos == null ? new LatLng(0, 0) : geoPos.latLng();
	}	
	
	/**
	 * Writes only the flag and the country, for example
	 * {"hasCompanyPreferredVehicle":true,"country":{"uid":..,"name":..,"iso":..}}. An IO failure
	 * returns an empty string instead of throwing.
	 */
	public String generateDBJson() {
		StringWriter w = new StringWriter();
		
		try {
			JsonGenerator gen = new JsonFactory().createGenerator(w);
			
			gen.writeStartObject();
			gen.writeBooleanField("hasCompanyPreferredVehicle", hasCompanyPreferredVehicle);
			if (country != null)
				country.generate(gen);
		
			gen.writeEndObject();
			
			gen.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} 
		
		return w.toString();
	}	

	/****************************************************
	 * 
	 * Parse methods
	 * 
	 ****************************************************/

	public void parse(JsonParser p) throws JsonParseException, IOException {
		// Expects the wrapper {"city":[{...}]}. The city field name must come first, and only the
		// first array element is read. Any further elements and the closing tokens are left for
		// the caller.
		checkStartObject(p);
		p.nextToken();
		
		if (!isField("city", p.getCurrentName()))
			throw new JsonParseException("Expected city field", p.getCurrentLocation());
		
		checkStartArray(p);
		
		parseCityObject(p);
	}

	public void parseCityObject(JsonParser p) throws JsonParseException,
			IOException {
		JsonToken t = p.nextToken();
		// An empty array means no city, and the method returns with every field unchanged.
		if (t == JsonToken.END_ARRAY) return;
		
		if (t != JsonToken.START_OBJECT)
			throw new JsonParseException("Expected object start", p.getCurrentLocation());
		
		t = p.nextToken();
		
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("uid", name)) {
				this.uid = readString(p);
			}
			else if (isField("name", name)) {
				this.name = readString(p);
			}
			else if (isField("hasCompanyPreferredVehicle", name)) {
				this.hasCompanyPreferredVehicle = readBoolean(p);
			}
			else if (isField("geoPos", name)) {
				// The same loop reads the object the constructor gets, so uid and name found there
				// replace the constructor values.
				geoPos = parseGeoPos(p);
			}
			else if (isField("country", name)) {
				this.country = parseCountry(p);
			}
			else {
				skip(p);
			}
			
			t = p.nextToken();
		}		
	}

	/**
	 * A uid that is already registered returns the existing Country, and the name and iso in this
	 * JSON are dropped. An unknown uid, including a null uid, which HashMap accepts as a key,
	 * creates a new Country and registers it.
	 */
	private Country parseCountry(JsonParser p) throws JsonParseException,
			IOException {
		
		String uid = null;
		String name = null;
		String iso = null;
		
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		while(t != JsonToken.END_OBJECT) {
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
		
		if (Country.hasCountry(uid)) {
			return Country.lookupCountry(uid);
		}
		else {
			Country country = new Country(uid, name, iso);
			Country.addCountry(country);
			return country;		
		}
	}
	
}
