/*
 * One invoice as Jackson reads it; the annotated private fields are filled directly, and unknown
 * keys are skipped.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One invoice of the customer.
 */
@SuppressWarnings("serial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceItem implements Serializable {

	/**
	 * Read from JSON but not offered by any getter.
	 */
	@JsonProperty("uid")
	private String uid;
	@JsonProperty("number")
	private String number;
	@JsonProperty("date")
	private String date;
	@JsonProperty("amount")
	private String amount;
	@JsonProperty("currency")
	private String currency;

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Amount is kept as text; no number is parsed.
	 */
	public String getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}
}
