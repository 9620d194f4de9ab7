/*
 * Describes the call that checks an SMS code during a password reset: it holds the hash and SMS
 * token given at construction, writes them as the two string fields of the request body, and names
 * the remote function and the response object that will parse the reply.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ResetPasswordVerifySMSCodeResponse;

import java.io.IOException;

public class ResetPasswordVerifySMSCodeRequest extends HAL3RequestObject {
	private String hash;
	private String smsToken;

	public ResetPasswordVerifySMSCodeRequest(String hash, String smsToken) {
		this.hash = hash;
		this.smsToken = smsToken;
	}

	@Override
	protected void generateRequest(JsonGenerator jg) throws IOException {
		jg.writeFieldName("hash");
		jg.writeString(hash);
		jg.writeFieldName("smsToken");
		jg.writeString(smsToken);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ResetPasswordVerifySMSCodeResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.passwordResetVerifySMSCode";
	}
}
