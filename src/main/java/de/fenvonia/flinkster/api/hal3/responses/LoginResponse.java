/*
 * Reads a login reply, storing "authKey" as a string and "validity" as an int in timeout while
 * scanning fields until the object ends. The account passed to the constructor is kept so callers
 * can pair the key with it.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.persistent.Account;

import java.io.IOException;

public class LoginResponse extends HAL3ResponseObject {

	private final Account account;

	private String authKey;

	/**
	 * Filled from the "validity" field; stays 0 if the field is absent.
	 */
	private int timeout;

	public LoginResponse(Account account) {
		this.account = account;
	}

	public String getAuthKey() {
		return authKey;
	}

	@Override
	protected void parseResult(JsonParser jp) throws JsonParseException, IOException {
		// Unknown fields are ignored; authKey stays null if the reply has no "authKey" field.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String field = jp.getCurrentName();

			if ("authKey".equals(field)) {
				authKey = readString(jp);
			} else if ("validity".equals(field)) {
				timeout = readInt(jp);
			}
		}
	}

	public Account getAccount() {
		return account;
	}

}
