/*
 * Reads the SMS code verification reply, whose first field must be "successful"; its boolean
 * becomes codeVerified, and a different first field raises a JsonParseException.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class ResetPasswordVerifySMSCodeResponse extends HAL3ResponseObject {

	private boolean codeVerified;

	public boolean isCodeVerified() {
		return codeVerified;
	}

	@Override
	protected void parseResult(JsonParser jp) throws IOException {
		checkStartObject(jp);
		jp.nextToken();
		if (!isField("successful", jp.getCurrentName())) {
			throw new JsonParseException("Expected successful field", jp.getCurrentLocation());
		}
		codeVerified = readBoolean(jp);
		// Advances one token past the boolean value, leaving the parser on whatever follows it.
		jp.nextToken();
	}
}
