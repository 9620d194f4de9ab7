/*
 * Requests "Api.listBookingProposals" by letting the search settings write their own fields,
 * choosing between two generation methods by whether a station is set.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

public class GetBookingProposalsRequest extends HAL3RequestObject {

	private ISearchSettings searchSettings;
	/**
	 * Copied once at construction, so the choice in generateRequest uses the station UID the
	 * settings had then, even if they change later.
	 */
	private int stationUID;

	public GetBookingProposalsRequest(final ISearchSettings searchSettings) {
		this.searchSettings = searchSettings;
		this.stationUID = searchSettings.getStationUID();
	}
 
	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {
		// A positive UID makes the settings include the station in the body; zero or a negative
		// value uses the plain search fields.
		if (stationUID > 0) {
			searchSettings.generateConsideringStationUID(jg);
		} else {
			searchSettings.generate(jg);
		}
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetBookingProposalsResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.listBookingProposals";
	}

}
