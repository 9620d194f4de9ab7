package de.fenvonia.flinkster.booking.viewinterface;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;

/**
 * A screen that asks an IListBookingProposalsDelegate whether a vehicle can be booked and gets
 * exactly one of these answers per search.
 */
public interface IListBookingProposalsView {

    /**
     * The vehicle can be booked in the asked timeframe; the proposal holds the booking to confirm.
     */
    void onMatchedProposalFound(BookingProposal proposal);

    /**
     * The vehicle cannot be booked in the asked timeframe.
     */
    void handleNotAvailable();

    /**
     * The search failed.
     */
    void handleError(HAL3Error error);
}
