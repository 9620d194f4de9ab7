/*
 * Reads a remaining credit balance, an integer amount and a currency string, from one JSON object;
 * both fields stay null until parse fills them.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class TravelCreditLeft extends HAL3ModelObject implements Serializable {

	private Integer amount;

	private String currency;

	@Override
	public void parse(JsonParser jp) throws JsonParseException, IOException {
		checkStartObject(jp);
		JsonToken nextToken = jp.nextToken(); // field
		// The first field must be "amount", or parsing fails here, although the loop below accepts
		// the remaining fields in any order.
		if (!isField("amount", jp.getCurrentName())) {
			throw new JsonParseException("Expected amount", jp.getCurrentLocation());
		}
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("amount", currentName)) {
				String text = readStringOrEmpty(jp);
				// Integer.parseInt throws NumberFormatException for text that is not a whole
				// number, such as "" or "1.5"; "250" becomes 250.
				amount = Integer.parseInt(text);
			} else if (isField("currency", currentName)) {
				currency = readStringOrEmpty(jp);
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}

	}

	public String getCurrency() {
		return currency;
	}

	public Integer getAmount() {
		return amount;
	}
}
