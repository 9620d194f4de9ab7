/*
 * Runs one POI lookup on a background task. It builds an HTTPS URL from a fixed host and three
 * path segments, then lets the request object add its own parts. It sends a GET request through
 * the injected OkHttpClient with a User-Agent header and a Basic Authorization header. The body is
 * parsed with Jackson into the response object that the request supplies. Results and errors both
 * go to the request's result handler instead of being returned, and any exception along the way
 * becomes an ErrorResponse.
 */
package de.fenvonia.flinkster.api.hal3.poi;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.ParallelTask;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.poi.request.PoiRequestObject;
import de.fenvonia.flinkster.api.hal3.poi.response.PoiResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ErrorResponse;

import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.inject.Inject;

public class AsyncPoiRequestTask extends ParallelTask<AsyncPoiRequest, Void, Void> {
    @Inject
    protected OkHttpClient       httpClient;

    @Inject
    protected DataManager         dataManager;

    @Inject
    protected  Context applicationContext;

    private String authority = "poi.service.example";

    private String basePath1 = "poiservice";
    private String basePath2 = "rest";
    private String basePath3 = "v1";

    private boolean debug = true;

    /**
     * Injects its own fields through the application, so a task made with new already has its
     * client, data manager and context.
     */
    public AsyncPoiRequestTask() {
        FlinksterAPIApplication.inject(this);
    }

    @Override
    protected Void doInBackground(AsyncPoiRequest... requests) {
        // Only the first request is used, and any further ones are ignored.
        AsyncPoiRequest param = requests[0];

        try {
            executeRequest(param, param.getResultHandler());
        }
        catch (Exception e) {
            // Catches what executeRequest throws outside its own try block, such as failures while
            // building the URL or the request, and reports it under the fault code "exception".
            param.getResultHandler().handleError(
                new ErrorResponse(new HAL3Error("exception", e.getLocalizedMessage())));
        }

        return null;
    }

    protected URL requestUrl(PoiRequestObject poiRequestObject) {
        Uri.Builder builder = new Uri.Builder();
        // The fixed part is the scheme, the host, then poiservice/rest/v1. buildUri can add to the
        // builder after that.
        builder.scheme("https").authority(authority).appendPath(basePath1).appendPath(basePath2).appendPath(basePath3);

        poiRequestObject.buildUri(builder);

        URL url = null;
        try {
            url = new URL(builder.build().toString());

        } catch (MalformedURLException e) {
            // A malformed URL is only logged, and null is returned to the caller.
            e.printStackTrace();
        }
        return  url;
    }

    private void addBasicAuth(Request.Builder builder) {
        // POI service uses Basic Authentication
        String auth = "Basic " + Base64.encodeToString("POI_USER:POI_PASSWORD".getBytes(), Base64.NO_WRAP);
        builder.addHeader("Authorization", auth);
    }

    protected void executeRequest(AsyncPoiRequest param,
                                  IHAL3ResultHandler resultHandler) {

        PoiRequestObject requestObject = param.getPoiRequest();
        URL url = requestUrl(requestObject);

        // Build the POI request.
        Request.Builder builder = new Request.Builder()
                .url(url)
                .header("User-Agent", "flinkster.android/2.1");

        addBasicAuth(builder);

        Request request = builder.build();

        try {
            Response response = httpClient.newCall(request).execute();
            // Any status outside 200 to 299 becomes an IOException, which the catch below reports
            // as SERVER_UNAVAILABLE.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }

            String resultString;
            PoiResponseObject responseObject = param.getPoiResponse();

            // Parse response and return results.
            JsonFactory factory = new JsonFactory();

            // The body is read fully into a string because it has to be searched for a fault
            // marker before parsing.
            resultString = response.body().string();

            JsonParser parser = factory.createParser(new StringReader(resultString));

            // A body containing the text faultCode anywhere, even inside a value, is parsed as an
            // error.
            if (resultString.contains("faultCode")) {
                // this is an Error case
                responseObject.parseError(parser);
            } else {
                responseObject.parse(parser);
            }
            // Even after a normal parse the response object decides success, and an unsuccessful
            // one is itself passed to handleError.
            if (responseObject.isSuccessful()) {
                resultHandler.handleResponse(responseObject);
            } else {
                // Error response
                resultHandler.handleError(responseObject);
            }
        } catch (Exception e) {
            e.printStackTrace();

            String errorType = "exception";
            // Jackson's JsonParseException is also an IOException, so parse failures get
            // SERVER_UNAVAILABLE just like network failures and bad status codes.
            if (e instanceof IOException) {
                // I/O failure or unsuccessful HTTP response
                errorType = CustomFaultCode.SERVER_UNAVAILABLE.getValue();
            }
            resultHandler.handleError(
                    new ErrorResponse(new HAL3Error(errorType, e.getLocalizedMessage())));
        }
    }

}
