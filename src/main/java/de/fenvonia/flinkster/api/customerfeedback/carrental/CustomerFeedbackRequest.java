/*
 * Sends a CustomerFeedback as a JSON POST to the URL it is given, under the request id of the
 * GetCustomerFeedbackRequest it is built from. getRequest assembles the OkHttp request. The body
 * is not buffered in advance; feedback.generate writes the JSON straight into OkHttp's sink
 * whenever OkHttp writes the body.
 */
package de.fenvonia.flinkster.api.customerfeedback.carrental;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;

import java.io.IOException;

import okio.BufferedSink;

/**
 * POST of a customer feedback as JSON to the feedback service.
 */
public class CustomerFeedbackRequest extends AsyncRequest {

    private final CustomerFeedback feedback;
    private final String url;

    public CustomerFeedbackRequest(GetCustomerFeedbackRequest request, CustomerFeedback feedback, String url) {
        super(request);
        this.feedback = feedback;
        this.url = url;
        // Copying the id means this POST and the request it follows share one id.
        setRequestId(request.getRequestId());
    }

    @Override
    public Request getRequest() {
        return new Request.Builder()
                .url(url)
                .header("User-Agent", "flinkster.android/2.1")
                .post(new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/json; charset=utf-8");
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        // The JSON is generated anew on each writeTo call, so if OkHttp writes the
                        // body more than once, each write produces the same feedback again.
                        JsonGenerator g = new JsonFactory().createGenerator(sink.outputStream());
                        feedback.generate(g);
                        // flush only, the stream belongs to OkHttp
                        g.flush();
                    }
                })
                .build();
    }
}
