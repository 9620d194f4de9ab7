/*
 * Builds a paged "Api.listBookingsByCustomer" query for either past or upcoming bookings.
 * oldBookings selects the date window, the sort order and the open/old flags, and the page number
 * becomes a firstEntry offset. The response is told whether it holds open bookings.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.io.IOException;

public class GetBookingListRequest extends HAL3RequestObject {

	private int firstEntry = 0;
	private boolean oldBookings = true;

	public GetBookingListRequest(final boolean oldBookings) {
		this.oldBookings = oldBookings;
	}

	public GetBookingListRequest(final boolean oldBookings, final int page) {
		this.oldBookings = oldBookings;
		// Pages count from 1: page 1 gives offset 0, and page 3 gives (3-1)*10 = 20.
		setFirstEntry((page-1)*itemPerPage());
	}

	private int itemPerPage() {
		if (oldBookings) {
			return 10;
		} else {
			return 10;
		}
	}

	@Override
	protected void generateRequest(final JsonGenerator jg) throws IOException {

		jg.writeBooleanField("showSubsidiaryBookings", false);
		// openBookings and oldBookings are always opposite, so one list never asks for both kinds.
		jg.writeBooleanField("openBookings", !oldBookings);
		jg.writeBooleanField("oldBookings", oldBookings);
		jg.writeNumberField("firstEntry", getFirstEntry());
		jg.writeNumberField("maxEntries", itemPerPage());
		// Past bookings come newest first, upcoming ones soonest first.
		jg.writeStringField("sortOrder", oldBookings ? "descending"
				: "ascending");
		jg.writeNumberField("customerUID", 0);

		// Past bookings span three months ago to now; upcoming ones span five days ago to six
		// months ahead, a window that still covers bookings begun up to five days ago.
		jg.writeStringField("dateStart", DateUtils.toISO8601(oldBookings ? DateUtils.monthsFromNow(-3)
				: DateUtils.daysFromNow(-5)));
		jg.writeStringField("dateEnd", DateUtils.toISO8601(oldBookings ? DateUtils.now()
				: DateUtils.monthsFromNow(6)));
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		final GetBookingListResponse response = new GetBookingListResponse();
		// Passing the same flag lets the response mark the list as open or old.
		response.isOpenBookings(!oldBookings);
		return response;
	}

	public int getFirstEntry() {
		return firstEntry;
	}

	public void setFirstEntry(final int firstEntry) {
		this.firstEntry = firstEntry;
	}

	@Override
	public String getFunctionName() {
		return "Api.listBookingsByCustomer";
	}
}
