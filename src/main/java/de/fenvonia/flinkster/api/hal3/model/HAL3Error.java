/*
 * API error holding a fault code, a fault string and a list of details, where the first detail
 * supplies the numeric error code and the user text id, or 0 when there is none. parse starts from
 * the parser's current token instead of advancing, so the caller must position the parser inside
 * the error object. equals and hashCode compare the code and the string ignoring case, together
 * with the text id.
 */
package de.fenvonia.flinkster.api.hal3.model;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class HAL3Error extends HAL3ModelObject {

	private String faultCode;
	private String faultString;
	private ArrayList<HAL3ErrorDetail> details;

	public HAL3Error() {

	}

	public HAL3Error(String faultString) {
		this.faultString = faultString;
	}

	public HAL3Error(String faultCode, String faultString) {
		this.faultCode = faultCode;
		this.faultString = faultString;
	}

	public int getErrorCode() {
		// Only the first detail counts; any later details are parsed but not read here.
		if (details != null && details.size() > 0) {
			return details.get(0).getErrorCode();
		} else {
			return 0;
		}
	}

	public int getUserErrorTextId() {
		if (details != null && details.size() > 0) {
			return details.get(0).getUserErrorTextId();
		} else {
			return 0;
		}
	}

	/**
	 * Marks this error as a warning by setting both texts; nothing is read from a parser.
	 */
	public void parseWarning() throws IOException {
		faultCode = "warning";
		faultString = "warning";
	}

	@Override
	public void parse(JsonParser p) throws IOException {

		// The loop ends at the first END_OBJECT reached; the three known names read their value
		// with one advance.
		JsonToken t = p.getCurrentToken();

		while (t != JsonToken.END_OBJECT) {
			String name = p.getCurrentName();

			if ("faultCode".equals(name)) {
				p.nextToken();
				faultCode = p.getValueAsString();
			} else if ("faultString".equals(name)) {
				p.nextToken();
				faultString = p.getValueAsString();
			} else if ("detail".equals(name)) {
				parseDetails(p);
			}

			t = p.nextToken();
		}
	}

	/**
	 * The first advance gives END_ARRAY when there are no details, or an element start for
	 * HAL3ErrorDetail. The list is created even when empty, so the getters then return 0. A parse
	 * error while advancing ends the list with the details read so far.
	 */
	private void parseDetails(JsonParser p) throws IOException {
		details = new ArrayList<HAL3ErrorDetail>(2);

		JsonToken t = p.nextToken();
		while (t != JsonToken.END_ARRAY) {
			HAL3ErrorDetail detail = new HAL3ErrorDetail();
			detail.parse(p);
			details.add(detail);

			try {
				t = p.nextToken();
			} catch (JsonParseException e) {
				break;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof HAL3Error)) {
			return false;
		}

		HAL3Error that = (HAL3Error) o;

		// Only the first detail's text id takes part; error codes are not compared.
		return StringUtils.equalsIgnoreCase(this.getFaultCode(), that.getFaultCode())
				&& StringUtils.equalsIgnoreCase(this.getFaultString(), that.getFaultString())
				&& this.getUserErrorTextId() == that.getUserErrorTextId();
	}

	@Override
	public int hashCode() {
		// Lower-cased like the case-insensitive comparison in equals.
		return new HashCodeBuilder(17, 37).append(StringUtils.lowerCase(this.getFaultCode(), Locale.ROOT))
				.append(StringUtils.lowerCase(this.getFaultString(), Locale.ROOT)).append(this.getUserErrorTextId()).build();
	}

	public String getFaultString() {
		return faultString;
	}

	public String getFaultCode() {
		return faultCode;
	}
}
