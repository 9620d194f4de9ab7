/*
 * Redeems a voucher code under Api.redeemVoucherCode, sending it as the single voucherCode field
 * and pairing the reply with a SimpleResponse.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Redeems given Voucher Code in order to get discounts on bookings.
 * 
 */
public class RedeemVoucherCodeRequest extends HAL3RequestObject {

	private String voucherCode = "";
	
	public RedeemVoucherCodeRequest(String voucherCode) {
		this.voucherCode = voucherCode;
	}
	
	@Override
	protected void generateRequest(JsonGenerator generator) 
	                    throws IOException {
		// Jackson writes a null code as a JSON null value rather than omitting the field.
		generator.writeStringField("voucherCode", voucherCode);
	}
	@Override
	public HAL3ResponseObject getResponseObject() {
		return new SimpleResponse();
	}
	@Override
	public String getFunctionName() {
		return "Api.redeemVoucherCode";
	}

}
