package de.fenvonia.flinkster.booking.delegates;

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoEntry;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.booking.info.BookingInfo;

import java.util.ArrayList;

/**
 * Checks the booking-info fields of a confirm screen and puts their values into the booking.
 */
public class BookingInfoValidator {

    /**
     * Every field is checked, so each empty mandatory field shows its error; the value of each
     * valid field is added to the prefill.
     *
     * @param infos the fields, null when none were built
     * @return false if a mandatory field is empty
     */
    public boolean validateBookingInfo(ArrayList<BookingInfo> infos, PrefillBooking prefill) {
        if (infos == null) {
            return true;
        }

        boolean valid = true;
        for (BookingInfo info : infos) {
            BookingInfoEntry entry = info.infoEntry();
            if (entry == null) {
                valid = false;
            } else {
                prefill.addBookingInfoEntry(entry);
            }
        }
        return valid;
    }
}
