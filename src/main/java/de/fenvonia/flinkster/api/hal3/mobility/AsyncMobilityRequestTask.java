/*
 * Runs a mobility request on the thread pool: the request object fills a Uri.Builder, the
 * resulting URI is fetched with OkHttp, and the whole body goes to the request's response object.
 * Unlike the HAL3 task there is no response or fault envelope to unwrap. Any failure becomes an
 * ErrorResponse, and onPostExecute routes the result to the handler by isSuccessful.
 */
package de.fenvonia.flinkster.api.hal3.mobility;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonFactory;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.mobility.request.MobilityRequestObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;
import java.io.StringReader;

import javax.inject.Inject;

/**
 * Runs one mobility request: a GET of the URI the request object builds, whose JSON answer is
 * parsed by the request's response object. The result handler is called on the main thread.
 */
public class AsyncMobilityRequestTask extends ParallelTask<MobilityRequestObject, Void, HAL3ResponseObject> {

    @Inject
    protected OkHttpClient httpClient;

    /**
     * Set in doInBackground and read in onPostExecute; an AsyncTask runs only once, so each task
     * holds one request.
     */
    private MobilityRequestObject request;

    public AsyncMobilityRequestTask() {
        FlinksterAPIApplication.inject(this);
    }

    @Override
    protected HAL3ResponseObject doInBackground(MobilityRequestObject... requests) {
        request = requests[0];
        try {
            Uri.Builder builder = new Uri.Builder();
            // The request object alone decides the URI; the task adds nothing to the builder.
            request.buildUri(builder);

            Request httpRequest = new Request.Builder()
                    .url(builder.build().toString())
                    .header("User-Agent", "flinkster.android/2.1")
                    .build();
            Response response = httpClient.newCall(httpRequest).execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            HAL3ResponseObject responseObject = request.getResponseObject();
            // The whole body is parsed as one JSON value with a fresh parser; a malformed body
            // throws Jackson's JsonParseException, which is an IOException, and so is reported as
            // serverUnavailable.
            responseObject.parse(new JsonFactory().createParser(new StringReader(response.body().string())));
            return responseObject;
        } catch (Exception e) {
            e.printStackTrace();
            // Kept for any exception that is not an IOException; I/O errors and non-2xx statuses
            // give serverUnavailable.
            String faultCode = "exception";
            if (e instanceof IOException) {
                faultCode = CustomFaultCode.SERVER_UNAVAILABLE.getValue();
            }
            return new ErrorResponse(new HAL3Error(faultCode, e.getLocalizedMessage()));
        }
    }

    @Override
    protected void onPostExecute(HAL3ResponseObject responseObject) {
        IHAL3ResultHandler resultHandler = request.resultHandler();
        if (responseObject.isSuccessful()) {
            resultHandler.handleResponse(responseObject);
        } else {
            resultHandler.handleError(responseObject);
        }
    }
}
