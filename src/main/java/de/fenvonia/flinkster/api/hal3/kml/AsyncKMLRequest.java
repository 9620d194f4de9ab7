package de.fenvonia.flinkster.api.hal3.kml;

import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.hal3.AsyncRequest;

/**
 * GET of the KML document named by the request object's link.
 */
public class AsyncKMLRequest extends AsyncRequest {

	public AsyncKMLRequest(KmlRequestObject kmlRequest) {
		super(kmlRequest);
	}

	public KmlRequestObject getKmlRequest() {
		return (KmlRequestObject) getHalRequest();
	}

	@Override
	public Request getRequest() {
		return new Request.Builder().url(getKmlRequest().getKmlLink()).header("User-Agent", "flinkster.android/2.1")
				.get().build();
	}
}
