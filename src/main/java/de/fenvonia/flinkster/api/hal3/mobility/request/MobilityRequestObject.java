/*
 * Base for mobility API requests: each subclass adds its own parts to a Uri.Builder and supplies
 * the response object to parse into. The result handler slot lets a caller receive the parsed
 * response or the error.
 */
package de.fenvonia.flinkster.api.hal3.mobility.request;

import android.net.Uri;

import de.fenvonia.flinkster.api.hal3.HAL3JSONObject;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.mobility.response.MobilityResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

public abstract class MobilityRequestObject extends HAL3JSONObject {

	private IHAL3ResultHandler resultHandler;

	public abstract MobilityResponseObject getResponseObject();

	/**
	 * @param resultHandler the handler that gets the parsed response or the error
	 */
	public void resultHandler(IHAL3ResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public IHAL3ResultHandler resultHandler() {
		// With no handler set, a new handler that ignores both callbacks is returned on each call,
		// so the getter never returns null.
		if (resultHandler == null) {
			return new IHAL3ResultHandler() {
				
				@Override
				public void handleResponse(HAL3ResponseObject responseObject) {
				}
				
				@Override
				public void handleError(HAL3ResponseObject responseObject) {
				}
			};
		}
		return resultHandler;
	}

	public abstract void buildUri(Uri.Builder builder);
}
