/*
 * Static formatting of license texts, dates and times, and a signup message from resources.
 * licenseString chooses its text by the vehicle's show type. dateTimeString combines dateString
 * and timeString, which FormattingHelper also calls.
 */
package de.fenvonia.flinkster.utils;

import android.content.Context;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.bw.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class FormattingUtils {

    public static String licenseString(Context aContext, Booking booking) {
        Vehicle vehicle = booking.getVehicle();
        // A booking without a vehicle shows "---" instead of a plate.
        if (vehicle == null) {
            return "---";
        }
        return licenseString(aContext, vehicle);
    }

    public static String licenseString(Context aContext, Vehicle vehicle) {
        // A null show type throws NullPointerException at the switch, and any show type not listed
        // here falls to "---".
        switch (vehicle.getShowType()) {
            case Vehicle:
                return vehicle.getLicensePlate();
            case PoolVehicle:
                return String.format(aContext.getString(R.string.vehicle_pool_license), vehicle.getLicensePlate());
            case Pool:
            // Pool and PoolVirtualVehicle share one template filled with a fixed number instead of
            // a plate.
            case PoolVirtualVehicle:
                return String.format(aContext.getString(R.string.no_license_label), Integer.valueOf(20));
            default:
                return "---";
        }
    }

    public static String dateTimeString(Calendar dateTime) {
        return dateString(dateTime) + " " + timeString(dateTime);
    }

    public static String timeString(Calendar dateTime) {
        // TODO: make the formats depending on the locale.
        return DateUtils.format("HH:mm", dateTime.getTime());
    }

    public static String dateString(Calendar dateTime) {
        // TODO: make the formats depending on the locale.
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
        // The array is indexed by Calendar.DAY_OF_WEEK, which runs from 1 to 7, so the array's
        // index 0 is never read here.
        String[] weekDayStrings = dfs.getShortWeekdays();

        String dayWeekText = weekDayStrings[dateTime.get(Calendar.DAY_OF_WEEK)];
        // Names of one character or less are blanked, which leaves the result starting with a
        // single space before the date.
        if (dayWeekText.length() <= 1) {
            dayWeekText = "";
        }

        return dayWeekText + " " + DateUtils.format("dd.MM.yyyy", dateTime.getTime());
    }

    /**
     * The home_page string is inserted into the placeholder of open_signup_message.
     */
    public static String registerPinString(Context aContext) {
        return String.format(
                aContext.getResources().getString(R.string.open_signup_message),
                aContext.getResources().getString(R.string.home_page)
        );
    }
}
