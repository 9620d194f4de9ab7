/*
 * Logs in under Api.login by writing a customer object with one identifier and the clear password.
 * The same Account is passed to LoginResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LoginResponse;
import de.fenvonia.flinkster.api.persistent.Account;

import java.io.IOException;

public class LoginRequest extends HAL3RequestObject {

    private Account account;

    public LoginRequest(Account account) {
        this.account = account;
    }

	@Override
	protected void generateRequest(JsonGenerator generator) 
	                    throws IOException {
        generator.writeFieldName("customer");
        generator.writeStartObject();
        
        // When a membership number is present it is sent and the card number is cleared on the
        // Account itself; otherwise the card number is sent and the membership number is cleared.
        // Generating therefore changes the account: a card-only login leaves customerNr null
        // afterwards.
        if (TextUtils.isEmpty(account.getCustomerNr())) {
            generator.writeStringField("membershipCardNo", 
                                        account.getCardNr());        
            account.setCustomerNr(null);
        } else {
            generator.writeStringField("membershipNo", 
                                        account.getCustomerNr());
            account.setCardNr(null);
        }
        generator.writeStringField("password", account.getClearPassword());

        generator.writeEndObject();		
	}
	
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new LoginResponse(account);
	}

    @Override
    public String getFunctionName() {
        return "Api.login";
    }

}
