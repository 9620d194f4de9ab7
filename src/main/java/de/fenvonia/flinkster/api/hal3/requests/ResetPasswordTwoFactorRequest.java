/*
 * Starts a password reset under Api.resetPasswordTwoFactor by sending a membership number and an
 * e-mail address, and pairs the reply with a ResetPasswordTwoFactorResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.ResetPasswordTwoFactorResponse;

import java.io.IOException;

public class ResetPasswordTwoFactorRequest extends HAL3RequestObject {

	private String membershipNo;
	private String emailAddress;
	
	public ResetPasswordTwoFactorRequest(String membershipNo, String emailAddress) {
		this.membershipNo = membershipNo;
		this.emailAddress = emailAddress;
	}

	@Override
	protected void generateRequest(JsonGenerator generator) 
	                        throws IOException {
		// Writing the name and the value in separate calls gives the same JSON as
		// writeStringField; both values go out exactly as given to the constructor, and a null
		// becomes a JSON null.
		generator.writeFieldName("membershipNo");
		generator.writeString(membershipNo);
		generator.writeFieldName("emailAddress");
		generator.writeString(emailAddress);
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new ResetPasswordTwoFactorResponse();
	}

    @Override
    public String getFunctionName() {
        return "Api.resetPasswordTwoFactor";
    }

}
