/*
 * Downloads a KML document on the thread pool, parses its zone and reports to the request's result
 * handler; failures become an ErrorResponse, so onPostExecute only checks isSuccessful.
 */
package de.fenvonia.flinkster.api.hal3.kml;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Downloads and parses a KML zone in the background and hands the {@link KmlResponseObject} to
 * the request's result handler on the main thread.
 */
public class AsyncKMLRequestTask extends ParallelTask<AsyncKMLRequest, Void, HAL3ResponseObject> {

	@Inject
	OkHttpClient httpClient;

	/**
	 * Stored in doInBackground so that onPostExecute, running later on the main thread, can reach
	 * the result handler.
	 */
	private AsyncKMLRequest request;

	public AsyncKMLRequestTask() {
		FlinksterAPIApplication.inject(this);
	}

	@Override
	protected HAL3ResponseObject doInBackground(AsyncKMLRequest... requests) {
		request = requests[0];
		try {
			Response response = httpClient.newCall(request.getRequest()).execute();
			// A non-2xx status is thrown as an IOException, so it is reported as serverUnavailable
			// like a lost connection.
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code " + response);
			}
			KmlResponseObject responseObject = (KmlResponseObject) request.getKmlRequest().getResponseObject();
			responseObject.parseKml(response.body().string());
			return responseObject;
		} catch (Exception e) {
			e.printStackTrace();
			// Fault code by exception type: an IOException, including the Invalid KML one parseKml
			// throws, gives serverUnavailable; anything else, such as a NumberFormatException from
			// a bad coordinate, keeps "exception".
			String faultCode = "exception";
			if (e instanceof IOException) {
				faultCode = CustomFaultCode.SERVER_UNAVAILABLE.getValue();
			}
			return new ErrorResponse(new HAL3Error(faultCode, e.getLocalizedMessage()));
		}
	}

	@Override
	protected void onPostExecute(HAL3ResponseObject responseObject) {
		IHAL3ResultHandler resultHandler = request.getKmlRequest().resultHandler();
		if (responseObject.isSuccessful()) {
			resultHandler.handleResponse(responseObject);
		} else {
			resultHandler.handleError(responseObject);
		}
	}
}
