/*
 * Keeps one booking list in memory with the time it was stored; a read more than five minutes
 * later drops the list and returns null.
 */
package de.fenvonia.flinkster.api.hal3.storage;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;

import java.util.List;

public class BookingStore {

    private List<Booking> bookings;

    private long timestamp;

    public void reset() {
        bookings = null;
    }

    public void store(List<Booking> b) {
        bookings = b;
        timestamp = DateUtils.now().getTimeInMillis();
    }

    public List<Booking> bookings() {
        // The limit is 300000 ms, so a store at time t followed by a read at t+300001 clears the
        // list.
        if (DateUtils.now().getTimeInMillis() - timestamp > 5 * 60 * 1000L) {
            // the stored bookings are old, invalidate!
            bookings = null;
        }
        return bookings;
    }
}
