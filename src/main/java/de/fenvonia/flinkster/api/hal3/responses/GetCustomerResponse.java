/*
 * Keeps the customer reply as raw JSON text by reading the parser's input source into a string;
 * that source must be a StringReader, or the cast throws.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.io.IOUtils;

public class GetCustomerResponse extends HAL3ResponseObject {
	private String customerInfoJson;

	public String getCustomerInfoJSon() {
		return customerInfoJson;
	}

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
		customerInfoJson = IOUtils.toString((StringReader) parser.getInputSource());
	}

}
