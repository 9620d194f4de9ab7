/*
 * Builds the "Api.bookVehicle" body for booking a chosen proposal. Some flags are fixed and others
 * come from the search settings. A nested timeframe object carries begin, end and their binding
 * flags, followed by the vehicle reference, the prefill fields and an optional sales channel.
 * Every constructor argument except commissionPartner is dereferenced during generation.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.responses.BookVehicleResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;

public class BookVehicleRequest extends HAL3RequestObject {

	private BookingProposal bookingProposal;

	private SearchSettings searchSettings;

	private PrefillBooking prefillBooking;

	/**
	 * Optional; when null, the salesChannel object is left out of the body.
	 */
	private String commissionPartner;

	public BookVehicleRequest(final BookingProposal bookingProposal,
			final SearchSettings searchSettings,
			final PrefillBooking prefillBooking, final String commissionPartner) {
		this.bookingProposal = bookingProposal;
		this.searchSettings = searchSettings;
		this.prefillBooking = prefillBooking;
		this.commissionPartner = commissionPartner;
	}

	protected void generatePrefill(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		prefillBooking.generate(jg);
	}

	@Override
	protected void generateRequest(final JsonGenerator jg)
			throws JsonGenerationException, IOException {
		Booking booking = bookingProposal.getBooking();

		jg.writeBooleanField("frame", false);
		jg.writeBooleanField("dutyTrip", false);
		jg.writeBooleanField("openEnd", searchSettings.isOpenEnd());
		jg.writeBooleanField("instantAccess", searchSettings.isInstantAccess());
		jg.writeStringField("membershipCardUID",
				prefillBooking.getMembershipCardUID());

		// The timeframe object must be closed with writeEndObject before the next field, or the
		// vehicle and prefill fields would be written inside it.
		jg.writeObjectFieldStart("timeframe");
		jg.writeStringField("begin", DateUtils.toISO8601(booking.begin()));
		jg.writeStringField("end", DateUtils.toISO8601(booking.end()));
		jg.writeBooleanField("isBeginBinding", searchSettings.isBeginBinding());
		jg.writeBooleanField("isEndBinding", searchSettings.isEndBinding());
		jg.writeEndObject();

		// Pool vehicles are referenced as vehiclePoolUID and single vehicles as vehicleUID;
		// requestUID supplies the value in both cases.
		if (booking.getVehicle().usePoolUid()) {
			jg.writeStringField("vehiclePoolUID", booking.getVehicle()
					.requestUID());
		} else {
			jg.writeStringField("vehicleUID", booking.getVehicle().requestUID());
		}
		// Prefill fields go after the vehicle reference and before salesChannel, at the top level
		// of the body.
		generatePrefill(jg);
		// For example, a partner "abc" adds "salesChannel":{"referrer":"abc"}.
		if (commissionPartner != null) {
			jg.writeObjectFieldStart("salesChannel");
			jg.writeStringField("referrer", commissionPartner);
			jg.writeEndObject();
		}
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		return new BookVehicleResponse();
	}

	@Override
	public String getFunctionName() {
		return "Api.bookVehicle";
	}

}
