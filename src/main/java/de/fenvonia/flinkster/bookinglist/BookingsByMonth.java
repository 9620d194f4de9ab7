package de.fenvonia.flinkster.bookinglist;

import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;

import java.util.ArrayList;

/**
 * The past bookings of one month card, in the order they arrived, and the sum of their costs.
 */
public class BookingsByMonth {

    private static final String DEFAULT_CURRENCY = "EUR";

    private ArrayList<Booking> bookings = new ArrayList<>();

    /**
     * A month card exists only once it has a booking, so the first one comes with the month's
     * name, under which the adapter keeps this card.
     */
    public BookingsByMonth(String monthName, Booking first) {
        bookings.add(first);
    }

    public ArrayList<Booking> getBookings() {
        return bookings;
    }

    public void addBooking(Booking booking) {
        bookings.add(booking);
    }

    /**
     * Replaces the booking with the same uid (Booking.equals compares uids) by the full booking.
     * A booking this month does not hold is ignored.
     */
    public void updateFullBooking(Booking booking) {
        int index = bookings.indexOf(booking);
        if (index >= 0) {
            bookings.set(index, booking);
        }
    }

    /**
     * The total costs of all bookings of the month, in cents. Computed on each call, so a full
     * booking that replaced its list entry is counted with its own costs.
     */
    public int getCurrentSum() {
        int sum = 0;
        for (Booking booking : bookings) {
            sum += BookingListUtil.totalPastCost(booking.getCostsAndFees());
        }
        return sum;
    }

    /**
     * The currency of the first booking whose time cost names one, EUR when none does.
     */
    public String getCurrency() {
        for (Booking booking : bookings) {
            CostsAndFees costsAndFees = booking.getCostsAndFees();
            Amount timeCost = costsAndFees == null ? null : costsAndFees.getTimeCost();
            if (timeCost != null && timeCost.getCurrency() != null) {
                return timeCost.getCurrency();
            }
        }
        return DEFAULT_CURRENCY;
    }
}
