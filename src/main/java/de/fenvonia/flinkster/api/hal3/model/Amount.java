/*
 * Money value with an optional currency, read from JSON where the whole value may be null.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Amount extends HAL3ModelObject implements Serializable {

	public Integer amount;
	public String currency;	
	
	public String getCurrency() {
		return currency;
	}
	
	public boolean isNullValue() {
		return amount == null;
	}

	public Integer getAmount() {
		return amount;
	}		
	
	@Override
	public void parse(JsonParser p) throws JsonParseException, IOException {
		JsonToken t = p.nextToken();
		// This parser reads its own first token instead of calling checkStartObject, so a JSON
		// null is accepted and leaves amount null, which isNullValue then reports.
		if (t == JsonToken.VALUE_NULL) return;
		
		if (t != JsonToken.START_OBJECT)
			throw new JsonParseException("Expected object start", p.getCurrentLocation());
		
		t = p.nextToken();
		
		// Fields other than amount and currency are skipped with their values, and the loop stops
		// at this object's closing token.
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("amount", name)) 
				amount = readInteger(p);
			else if (isField("currency", name)) 
				currency = readString(p);			
			else {
				skip(p);
			}
			
			t = p.nextToken();
		}
	}
}
