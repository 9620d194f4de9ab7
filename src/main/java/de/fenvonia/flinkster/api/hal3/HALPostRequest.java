/*
 * Builds an OkHttp POST request whose body is produced by streaming the wrapped request object's
 * JSON straight into the outgoing sink. The target URL comes from string resources and switches to
 * the demo endpoint when the injected AppMode reports test mode.
 */
package de.fenvonia.flinkster.api.hal3;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

import java.io.IOException;
import java.io.OutputStream;

import javax.inject.Inject;

import okio.BufferedSink;

public class HALPostRequest extends AsyncRequest {

    @Inject
    AppMode appMode;

    public HALPostRequest(HAL3RequestObject halRequest) {
        super(halRequest);
        // Injection has to happen here because getBaseURL reads appMode; getRequest on an instance
        // that was not injected throws NullPointerException.
        FlinksterAPIApplication.inject(this);
    }

    @Override
    public Request getRequest() {
        return new Request.Builder()
                .url(getBaseURL())
                .header("User-Agent", "flinkster.android/2.1")
                .post(createBody())
                .build();
    }

    private RequestBody createBody() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("text/xml; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Runs each time OkHttp writes the body, so the JSON is generated afresh from the
                // current request object.
                writeRequest(getHalRequest(), sink);
            }
        };
    }

    private void writeRequest(HAL3RequestObject request, BufferedSink sink) throws IOException {
        OutputStream os = sink.outputStream();
        JsonFactory factory = new JsonFactory();
        JsonGenerator g = factory.createGenerator(os);
        request.generate(g);
        // Flushing pushes the generator's buffered output into the sink; the generator is not
        // closed, so the sink stays open for OkHttp.
        g.flush();
    }

    public String getBaseURL() {
        return FlinksterAPIApplication.instance.getString(appMode.isTestMode() ? R.string.hal_api_3_url_demo : R.string.hal_api_3_url);
    }
}
