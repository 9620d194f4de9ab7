/*
 * Opens the availability grid for one vehicle of station 1001 after logging in and setting a
 * search timeframe through AppFlow, using the server started by StandInServer.ensureRunning. The
 * test then moves the start or end with the arrows of the time selectors. press sends one down and
 * one up touch event per step. The first test books the stretched timeframe and checks the booking
 * the server lists afterwards. The second checks that the book menu item hides once the timeframe
 * reaches into another booking.
 */
package de.fenvonia.flinkster.availability;

import static de.fenvonia.flinkster.AppFlow.at;
import static de.fenvonia.flinkster.AppFlow.follow;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class AvailabilityActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /** The Transporter (2004) in 40 days, 10:00-11:00 stretched to 12:00 with the arrows, then booked. */
    @Test
    public void gridBooksTheTimeframeSetWithTheArrows() {
        AvailabilityActivity screen = open("2004", at(40, 10, 0), at(40, 11, 0));

        // Four presses stretch the end from 11:00 to 12:00, so each press moves it by 15 minutes.
        press(screen, R.id.end_time_selector, R.id.increment_arrow, 4);
        assertTrue(screen.bookItem.isVisible());
        shadowOf(screen).clickMenuItem(R.id.menu_book);
        // The book action starts ConfirmBookingActivity, and follow builds that activity from the
        // started Intent.
        ConfirmBookingActivity confirm = follow(screen, ConfirmBookingActivity.class);
        confirm.findViewById(R.id.button_book).performClick();

        startedBy(confirm, BaseMainActivity.class);
        // The booking is looked up by vehicle and begin, and its end must be 12:00 on the same day
        // as 10:00.
        assertEquals(at(40, 12, 0).getTimeInMillis(), listedBooking("2004", at(40, 10, 0)).end().getTimeInMillis());
    }

    /** Tomorrow until 18:00 the Golf (2001) is taken by another customer's booking. */
    @Test
    public void bookingHintOverAnOccupancyHidesTheBookAction() {
        AvailabilityActivity screen = open("2001", at(1, 18, 0), at(1, 19, 0));

        // The end moves from 19:00 to 19:15 while the start stays at 18:00, after the occupancy
        // ends, so booking is still allowed.
        press(screen, R.id.end_time_selector, R.id.increment_arrow, 1);
        assertTrue(screen.bookItem.isVisible());
        // One step back moves the start before 18:00 and into the occupancy, which must hide the
        // book action.
        press(screen, R.id.start_time_selector, R.id.decrement_arrow, 1);

        assertFalse(screen.bookItem.isVisible());
    }

    /** The grid with the extras the station screen's bookings action passes, once it has loaded. */
    private static AvailabilityActivity open(String vehicleUid, Calendar begin, Calendar end) {
        // Login and search timeframe come first, since the grid opens on the search's begin and
        // end.
        AppFlow.logIn("1000123", "geheim123");
        AppFlow.searchTimeframe(begin, end);
        Station station = AppFlow.station("1001");
        Vehicle vehicle = AppFlow.vehicle("1001", vehicleUid);
        AvailabilityActivity screen = Robolectric.buildActivity(AvailabilityActivity.class, new Intent()
                .putExtra("vehicle.uid", vehicleUid).putExtra(IntentKeys.STATION_UID.name(), "1001")
                .putExtra("vehicle", vehicle).putExtra("station", station)).setup().get();
        // Data loads asynchronously, and bookItem exists only once the menu has been built; both
        // must be non-null before the arrows are pressed or bookItem is read.
        idleUntil(() -> screen.occupancyData != null && screen.bookItem != null);
        return screen;
    }

    /** Presses and lets go an arrow of a time selector, times over. */
    private static void press(AvailabilityActivity screen, int selectorId, int arrowId, int times) {
        View arrow = screen.findViewById(selectorId).findViewById(arrowId);
        for (int i = 0; i < times; i++) {
            // Both events use time 0 and position 0,0, which is enough here because only the down
            // and up actions are checked.
            arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            arrow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }
}
