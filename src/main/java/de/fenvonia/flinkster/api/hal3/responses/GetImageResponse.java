/*
 * Holds an image key and a uid given at construction; parsing reads nothing, and getKey returns
 * the key passed as the first constructor argument.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class GetImageResponse extends HAL3ResponseObject {
	private String urlPath;
	private String uid;

	public GetImageResponse(String key, String uid) {
		this.urlPath = key;
		this.uid = uid;
	}

	public String getKey() {
		return urlPath;
	}

	@Override
	protected void parseResult(JsonParser parser) throws IOException {
	}
	
}
