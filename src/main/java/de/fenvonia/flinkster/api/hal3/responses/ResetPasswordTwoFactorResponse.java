/*
 * Parses the reply to a two-factor password reset request. It reads the "successful" flag into
 * smsSent and the "hash" string, in any order, until the object ends. Both fields are mandatory,
 * and a JsonParseException is thrown after the scan if either is missing.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class ResetPasswordTwoFactorResponse extends HAL3ResponseObject {

	private boolean smsSent;
	private String hash;

	public boolean isSmsSent() {
		return smsSent;
	}

	public String getHash() {
		return hash;
	}

	@Override
	protected void parseResult(JsonParser jp) throws IOException {
		checkStartObject(jp);

		// Tracked separately because smsSent defaults to false, so its value alone cannot show
		// whether the field was present.
		boolean foundSuccessful = false;

		// Unlike the parsers that also test for null, this loop relies on the object closing
		// before the input ends.
		for (JsonToken t = jp.nextToken(); t != JsonToken.END_OBJECT; t = jp.nextToken()) {
			String field = jp.getCurrentName();
			if (isField("successful", field)) {
				smsSent = readBoolean(jp);
				foundSuccessful = true;
			} else if (isField("hash", field)) {
				hash = readString(jp);
			}
		}

		// Checked first, so a reply missing both fields reports the hash error.
		if (hash == null) {
			throw new JsonParseException("Expected hash field", jp.getCurrentLocation());
		}

		if (!foundSuccessful) {
			throw new JsonParseException("Expected successful field", jp.getCurrentLocation());
		}
	}
}
