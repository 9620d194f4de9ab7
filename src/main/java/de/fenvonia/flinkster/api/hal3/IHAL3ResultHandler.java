package de.fenvonia.flinkster.api.hal3;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

/**
 * Receives the parsed response of a request, or the response holding its error.
 */
public interface IHAL3ResultHandler {

	void handleResponse(HAL3ResponseObject result);

	void handleError(HAL3ResponseObject result);
}
