package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Holds information about a travel credit type
 */
public class TravelCreditType extends HAL3ModelObject {

	private TravelCreditLeft left;

	private Calendar validity;

	private boolean unlimitedValidity;

	/**
	 * Standard constructor initializes an empty object
	 */
	public TravelCreditType() {
		// init an empty object
	}

	/**
	 * Parses a JSON object holding a "travelCredit" array and reads its first
	 * entry.
	 * 
	 * @see HAL3ModelObject#parse(JsonParser)
	 */
	@Override
	public void parse(JsonParser jp) throws IOException {
		// Expects an object whose first field is "travelCredit" holding an array. Only its first
		// entry is read.
		checkStartObject(jp);
		jp.nextToken(); // field
		if (!isField("travelCredit", jp.getCurrentName())) {
			throw new JsonParseException("Expected travelCredit field", jp.getCurrentLocation());
		}
		checkStartArray(jp);
		checkStartObject(jp);
		JsonToken nextToken = jp.nextToken();
		while (nextToken != JsonToken.END_OBJECT) {
			final String currentName = jp.getCurrentName();
			if (isField("left", currentName)) {
				left = new TravelCreditLeft();
				left.parse(jp);
			} else if (isField("validBefore", currentName)) {
				validity = parseDate(jp);
			} else if (isField("validUnlimited", currentName)) {
				// Boolean.parseBoolean is true only for "true" in any case; empty or other text
				// gives false.
				unlimitedValidity = Boolean.parseBoolean(readStringOrEmpty(jp));
			} else {
				skip(jp);
			}
			nextToken = jp.nextToken();
		}
	}

	/**
	 * Reads a "valid before" date and returns the last valid day, or null if
	 * the date cannot be parsed.
	 */
	private Calendar parseDate(final JsonParser jp) throws IOException {
		// validBefore is exclusive, so one day is taken off to store the last valid day. A
		// validBefore on the 1st of a month gives the last day of the month before.
		String text = readStringOrEmpty(jp);
		Calendar date = null;
		try {
			date = DateUtils.parseCalendar("yyyy-MM-dd", text);
		} catch (ParseException e) {
			// An unparsable date is printed and leaves validity null.
			e.printStackTrace();
		}
		if (date != null) {
			date.add(Calendar.DATE, -1);
		}
		return date;
	}

	/**
	 * Left is the information about the amount.
	 * 
	 * @return the Object that has the amount and the currency
	 */
	public TravelCreditLeft getLeft() {
		return left;
	}

	/**
	 * Validity is given in a date
	 * 
	 * @return the date when this credit will expire
	 */
	public Calendar getValidity() {
		return validity;
	}

	/**
	 * Unlimited travelcredit returns true
	 * 
	 * @return If <code>true</code> the validity is unlimited.
	 */
	public Boolean getUnlimitedValidity() {
		return unlimitedValidity;
	}
}
