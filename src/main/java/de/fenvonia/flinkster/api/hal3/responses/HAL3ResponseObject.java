/*
 * Base for every HAL3 response. parse is final and only delegates to each subclass's parseResult,
 * so subclasses define their body format there. The error field is filled by parseWarning,
 * parseError or setCustomError, and isSuccessful simply reports whether it is still null.
 */
package de.fenvonia.flinkster.api.hal3.responses;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

import java.io.IOException;

public abstract class HAL3ResponseObject extends HAL3JSONObject {

	private HAL3Error error;
	
	protected HAL3ResponseObject() {
	}
	
	/**
	 * A warning also sets error, so after parseWarning this returns false just as for a real
	 * error.
	 */
	public boolean isSuccessful() {
		return error == null;
	}
	
	public HAL3Error getError() {
		return error;
	}
	
	@Override
	public final void parse(JsonParser jp) throws JsonParseException, IOException {
		parseResult(jp);
	}

	protected abstract void parseResult(JsonParser jp) throws IOException;
	
	public void parseWarning(JsonParser jp) throws IOException {
		error = new HAL3Error();
		// The warning error is filled by HAL3Error itself without reading from jp.
		error.parseWarning();
	}

	public void parseError(JsonParser jp) throws IOException {
		error = new HAL3Error();
		error.parse(jp);
	}
	
	public void setCustomError(HAL3Error error) {
		this.error = error;
	}
	
}
