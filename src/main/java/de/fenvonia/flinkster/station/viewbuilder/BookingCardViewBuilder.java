/*
 * Turns a booking list item into a card view. It inflates the configured layout and lets the card
 * fill itself from the booking, reusing the inflater, layout id, listener and formatter held by
 * the vehicle card builder it extends.
 */
package de.fenvonia.flinkster.station.viewbuilder;

import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.station.BookingCardView;
import de.fenvonia.flinkster.station.OnVehicleCardActionListener;
import de.fenvonia.flinkster.utils.FormattingHelper;

public class BookingCardViewBuilder extends VehicleCardViewBuilder {

    public BookingCardViewBuilder(LayoutInflater inflater, int cardLayout, OnVehicleCardActionListener actionListener, FormattingHelper formattingHelper) {
        super(inflater, cardLayout, actionListener, formattingHelper);
    }

    @Override
    public View createView(Object item) {
        Booking booking = (Booking)item;
        // The root of cardLayout must be a BookingCardView and the item must be a Booking,
        // otherwise the casts throw ClassCastException.
        BookingCardView cardView = (BookingCardView)inflater.inflate(cardLayout, null);
        cardView.updateForBooking(booking, actionListener, formattingHelper);
        return cardView;
    }
}
