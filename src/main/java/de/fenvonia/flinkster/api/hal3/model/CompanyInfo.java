/*
 * Company identity read from one JSON object; fields other than uid, shortName and fullName are
 * skipped with their values.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CompanyInfo extends HAL3ModelObject implements Serializable {
	
	private String uid;
	private String shortName;
	private String fullName;
	
	public String getUid() {
		return uid;
	}

	public String getShortName() {
		return shortName;
	}
	
	@Override
	public void parse(JsonParser p) throws IOException {
		checkStartObject(p);
		JsonToken t = p.nextToken();
		
		// Each value is consumed by its reader or by skip, so the next token is always a field
		// name or the object's closing token.
		while (t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("uid", name)) {
				uid = readString(p);
			}
			else if (isField("shortName", name)) {
				shortName = readString(p);
			}
			else if (isField("fullName", name)) {
				fullName = readString(p);
			}
			else {
				skip(p);
			}							
			
			t = p.nextToken();			
		}
	}
	
	@Override
	public void generate(JsonGenerator gen) throws IOException {
		// Writes an empty object {} and flushes; none of the parsed fields are written.
		gen.writeStartObject();
		gen.writeEndObject();
		gen.flush();
	}	

}
