/*
 * Price terms read from JSON, each kept as an Amount. Each known field goes through parseAmount,
 * which turns a JSON null, or an object without an amount, into a Java null. The minimum booking
 * cost sits one object deeper under minBookingPrice and is read by a separate loop.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class CostsAndFees extends HAL3ModelObject implements Serializable {

	private Amount timeCost;
	private Amount kmCost;
	
	private Amount cancelationCost;
	private Amount changeFees;
	
	private Amount cancelationFee;
	private Amount bookingFee;
	private Amount minBookingCost;
	
	private Amount changeFee;
	
	public Amount getTimeCost() {
		return timeCost;
	}

	public Amount getKmCost() {
		return kmCost;
	}

	public Amount getCancelationCost() {
		return cancelationCost;
	}
		
	public Amount getChangeFees() {
		return changeFees;
	}

	public Amount getBookingFee() {
		return bookingFee;
	}
	
	public Amount getMinBookingCost() {
		return minBookingCost;
	}

	/**
	 * Example: "timeCost": null and "timeCost": {"currency":"EUR"} both store null, so the getters
	 * return either null or an Amount whose amount is set.
	 */
	private Amount parseAmount(JsonParser p) throws IOException {
		Amount amount = new Amount();
		amount.parse(p);
		return amount.isNullValue() ? null : amount;
	}
	
	public void parse(JsonParser p) throws JsonParseException, IOException {
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("timeCost", name)) {
				timeCost = parseAmount(p);
			}
			else if (isField("kmCost", name)) {
				kmCost = parseAmount(p);
			}
			else if (isField("cancelationCost", name)) {
				cancelationCost = parseAmount(p);
			}
			else if (isField("changeFees", name)) {
				changeFees = parseAmount(p);
			}
			else if (isField("cancelationFee", name)) {
				cancelationFee = parseAmount(p);
			}			
			else if (isField("bookingFee", name)) {
				bookingFee = parseAmount(p);
			}
			else if (isField("minBookingPrice", name)) {
				// The JSON key minBookingPrice holds an object, and its inner minBookingCost field
				// fills minBookingCost.
				parseMinBookingCost(p);
			}
			else if (isField("changeFee", name)) {
				changeFee = parseAmount(p);
			}
			else {
				skip(p);
			}
			
			t = p.nextToken();
		}
	}

	private void parseMinBookingCost(JsonParser p) throws JsonParseException,
			IOException {
		checkStartObject(p);
		
		JsonToken t = p.nextToken();
		// The loop ends at the inner object's closing token, and the outer loop then advances past
		// it.
		while(t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();
			
			if (isField("minBookingCost", name)) {
				minBookingCost = parseAmount(p);
			}
			else if (isField("minEnd", name)) {
				// the value is stepped over, not parsed (also in next case)
				t = p.nextToken();
			}
			else if (isField("minDuration", name)) {
				t = p.nextToken();
			}
			else {
				skip(p);
			}

			// For minEnd and minDuration this second advance steps past their value, so those
			// values must be single tokens.
			t = p.nextToken();
		}
	}
}
