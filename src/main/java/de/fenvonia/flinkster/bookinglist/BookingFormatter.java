package de.fenvonia.flinkster.bookinglist;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.FormattingUtils;

import java.util.Calendar;

/**
 * Texts of the current booking rows.
 */
public class BookingFormatter {

    /**
     * A booking is in the future while its trip has not begun and the time it must be picked up
     * by lies ahead: the no-show time of a reservation that has one, else the begin.
     */
    public static boolean futureBooking(Booking booking) {
        if (booking.beginTrip() != null) {
            return false;
        }
        Calendar start = booking.getNoShowCounter() != null ? booking.getNoShowCounter() : booking.begin();
        return start != null && start.after(DateUtils.now());
    }

    /**
     * The license plate with its label. A pool booking that has not begun has no vehicle yet, so
     * it says when the plate will be shown instead.
     */
    public static String licenseString(Context context, Booking booking, boolean future) {
        Vehicle vehicle = booking.getVehicle();
        if (vehicle == null) {
            return "---";
        }
        if (future && vehicle.isPoolType()) {
            return FormattingUtils.licenseString(context, vehicle);
        }
        return new FormattingHelper(context).licenseLabelString(vehicle);
    }
}
