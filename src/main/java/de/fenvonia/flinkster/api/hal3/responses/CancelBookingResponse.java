/*
 * Stands for a cancel-booking reply whose body carries nothing to keep, so parsing reads no
 * tokens.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class CancelBookingResponse extends HAL3ResponseObject {
	@Override
	protected void parseResult(JsonParser parser) throws JsonParseException,
			IOException {
	}

}
