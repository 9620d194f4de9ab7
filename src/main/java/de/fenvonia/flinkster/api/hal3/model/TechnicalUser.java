/*
 * Reads a username and password from Android string resources and writes them as a nested
 * "technicalUser" JSON object through the caller's generator.
 */
package de.fenvonia.flinkster.api.hal3.model;

import android.content.Context;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.R;

import java.io.IOException;
import java.io.Serializable;

public class TechnicalUser extends HAL3ModelObject implements Serializable {

	public String username;
	public String password;

	public TechnicalUser(final Context ctx) {
		username = ctx.getString(R.string.technical_user);
		password = ctx.getString(R.string.technical_pwd);
	}

	/**
	 * Starts with a field name, so the generator must already be inside an open JSON object;
	 * Jackson rejects a field name written at the root or inside an array.
	 */
	@Override
	public void generate(final JsonGenerator jg) throws JsonGenerationException,
			IOException {
		/* @formatter:off
		 * "technicalUser": { <br>
		 *        "username": "..." ,  <br>
		 *        "password": "..." <br> 
		 * } <br>
		 * @formatter:on
		 */
		jg.writeFieldName("technicalUser");
		jg.writeStartObject();
		jg.writeStringField("username", username);
		jg.writeStringField("password", password);
		jg.writeEndObject();
	}
}
