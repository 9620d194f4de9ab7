/*
 * Customer name and salutation read from JSON, with a display name built from the first and last
 * names.
 */
package de.fenvonia.flinkster.api.hal3.model;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CustomerPersonalData extends HAL3ModelObject implements Serializable {
	
	private String salutation;
	private String title;
	private String firstName;
	private String lastName;
	
	public String getDisplayName() {
		// Example: first name A and last name B give "A B"; an empty first name gives just "B"; a
		// null last name appends the text "null".
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(firstName)) {
			builder.append(firstName);
			builder.append(" ");
		}
		builder.append(lastName);
		return builder.toString();
	}
	
	@Override
	public void parse(JsonParser p) throws JsonParseException, IOException {
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		// Keys other than the four read here are not passed to skip; the loop only advances one
		// token at a time.
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("salutation", name)) {
				salutation = readString(p);
			}
			else if (isField("title", name)) {
				title = readString(p);
			}
			else if (isField("firstname", name)) {
				firstName = readStringOrEmpty(p);
			}
			else if (isField("lastname", name)) {
				lastName = readStringOrEmpty(p);
			}
			
			t = p.nextToken();
		}
	}

}
