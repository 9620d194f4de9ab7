/*
 * Wraps a HAL3 request object in an asynchronous HTTP request that issues a plain GET to the
 * multicity URL read from the application's string resources, with a fixed User-Agent header and
 * no body.
 */
package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.AsyncRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;

public class MulticityProposalsRequest extends AsyncRequest {

	public MulticityProposalsRequest(HAL3RequestObject halRequest) {
		super(halRequest);
	}

	@Override
	public Request getRequest() {
		return new Request.Builder().url(getBaseURL()).header("User-Agent", "flinkster.android/2.1")
				.get().build();
	}

	public String getBaseURL() {
		return FlinksterAPIApplication.instance.getString(R.string.hal_api_3_url_multicity);
	}
}
