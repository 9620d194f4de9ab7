package de.fenvonia.flinkster.api.hal3.requests;

import de.fenvonia.flinkster.api.hal3.model.ISearchSettings;
import de.fenvonia.flinkster.api.hal3.responses.GetCar2GoProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

/**
 * The car2go vehicles free around the search location, asked with the same search fields as the
 * station proposals; the answer holds Car2GoProposals.
 */
public class GetCar2GoProposalsRequest extends GetBookingProposalsRequest {

	public GetCar2GoProposalsRequest(final ISearchSettings searchSettings) {
		super(searchSettings);
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new GetCar2GoProposalsResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.listCar2GoProposals";
	}

}
