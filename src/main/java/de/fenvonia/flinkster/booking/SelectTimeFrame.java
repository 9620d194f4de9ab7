package de.fenvonia.flinkster.booking;

import de.fenvonia.flinkster.api.utils.DateUtils;

import java.util.Calendar;

/**
 * Small tools for the timeframe of a search or booking. setDate and setTime change the given
 * calendar in place.
 */
public class SelectTimeFrame {

    /**
     * A timeframe is valid when its end lies after its begin and after now.
     */
    public boolean validateDates(Calendar begin, Calendar end) {
        return end.after(begin) && end.after(DateUtils.now());
    }

    /**
     * Sets the date fields and keeps the time. month counts from 0, like Calendar.MONTH.
     */
    public static void setDate(Calendar calendar, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    /**
     * Sets the time to hour:minute:00.000. Values out of range roll over into the neighbouring hour
     * or day (e.g. minute -15 is 45 minutes of the hour before).
     */
    public static void setTime(Calendar calendar, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
