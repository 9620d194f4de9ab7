package de.fenvonia.flinkster.booking.delegates;

import android.util.Pair;
import android.widget.Button;

import java.util.Calendar;

/**
 * A view holding the four buttons of a timeframe, run by a SelectTimeframeDelegate.
 */
public interface ITimeframeView {

    Button getBeginDateButton();

    Button getBeginTimeButton();

    Button getEndDateButton();

    Button getEndTimeButton();

    /**
     * The timeframe the delegate starts with, and returns to on resetTimeframe.
     */
    Pair<Calendar, Calendar> getInitialTimeframe();

    /**
     * Called whenever the delegate changed the timeframe (also once while it is constructed).
     */
    void onDateUpdated();
}
