package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.customerfeedback.carrental.CustomerFeedbackRequest;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.multicity.MCProposalError;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.StringReader;

import javax.inject.Inject;

/**
 * Sends one request in the background and hands the parsed response to the request's result
 * handler on the main thread.
 * <p>
 * A HAL3 server always answers with HTTP 200 and one of
 * <ul>
 * <li>{@code {"response": <payload>}}: the payload is parsed by the response object,</li>
 * <li>{@code {"fault": {"faultCode":..,"faultString":..,"detail":[..]}}}: the error,</li>
 * <li>{@code {"warning": {..}}}: marks the response as failed.</li>
 * </ul>
 * The free-floating vehicles list is a bare JSON array, the customer feedback service's answer a
 * bare object.
 */
public class AsyncRequestTask extends ParallelTask<AsyncRequest, Void, HAL3ResponseObject> {

    @Inject
    OkHttpClient httpClient;

    private AsyncRequest request;

    public AsyncRequestTask() {
        FlinksterAPIApplication.inject(this);
    }

    @Override
    protected HAL3ResponseObject doInBackground(AsyncRequest... requests) {
        request = requests[0];

        HAL3ResponseObject responseObject = request.getHalRequest().getResponseObject();
        try {
            Response response = httpClient.newCall(request.getRequest()).execute();
            // A status other than 2xx is reported like an unreachable server.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            String body = response.body().string();

            if (request instanceof MulticityProposalsRequest) {
                ((GetMulticityProposalsResponse) responseObject).parseResult(body);
            } else if (request instanceof CustomerFeedbackRequest) {
                responseObject.parse(createParser(body));
            } else {
                parseEnvelope(body, responseObject);
            }
            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();

            String faultCode = "exception";
            if (e instanceof IOException) {
                // I/O failure or unsuccessful HTTP response
                faultCode = CustomFaultCode.SERVER_UNAVAILABLE.getValue();
            }
            HAL3Error error;
            if (request instanceof MulticityProposalsRequest) {
                // The map layers pick the failed request by its location.
                error = new MCProposalError(((GetMulticityProposalsResponse) responseObject).getSearchLocation(), faultCode, e.getLocalizedMessage());
            } else {
                error = new HAL3Error(faultCode, e.getLocalizedMessage());
            }
            return new ErrorResponse(error);
        }
    }

    /**
     * Each part is handed to the response object through a fresh parser over its own text, so a
     * response object may also read the whole text (GetCustomerResponse keeps it).
     */
    private void parseEnvelope(String body, HAL3ResponseObject responseObject) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        JsonNode root = mapper.readTree(body);
        if (root == null || !root.isObject()) {
            throw new IOException("Unexpected answer");
        }

        JsonNode fault = root.get("fault");
        if (fault != null) {
            responseObject.parseError(createParser(mapper.writeValueAsString(fault)));
            return;
        }

        JsonNode payload = root.get("response");
        JsonNode warning = root.get("warning");
        if (payload == null && warning == null) {
            throw new IOException("Answer without response");
        }
        if (payload != null) {
            responseObject.parse(createParser(mapper.writeValueAsString(payload)));
        }
        if (warning != null) {
            responseObject.parseWarning(createParser(mapper.writeValueAsString(warning)));
        }
    }

    private JsonParser createParser(String text) throws IOException {
        return new JsonFactory().createParser(new StringReader(text));
    }

    /**
     * Runs on the main thread, so handlers may start further requests.
     */
    @Override
    protected void onPostExecute(HAL3ResponseObject responseObject) {
        IHAL3ResultHandler resultHandler = request.getHalRequest().resultHandler();
        if (responseObject.isSuccessful()) {
            resultHandler.handleResponse(responseObject);
        } else {
            resultHandler.handleError(responseObject);
        }
    }
}
