/*
 * Robolectric tests for ProposalTimeframeActivity, opened the way the station screen's book action
 * opens it. Each test logs in and searches tomorrow from 8:00 to 9:00. It then picks dates and
 * times with AppFlow's pickers and presses OK or recreates the screen. The tests check the path
 * through confirmation to a listed booking, the snackbar for a taken vehicle, a picked time kept
 * across recreation, and how begin and end are adjusted to stay in order and in the future.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.AppFlow.at;
import static de.fenvonia.flinkster.AppFlow.follow;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.pickDate;
import static de.fenvonia.flinkster.AppFlow.pickTime;
import static de.fenvonia.flinkster.AppFlow.snackbar;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.main.BaseMainActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class ProposalTimeframeActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /** The Zoe (2002) in 30 days, 10:00-12:00, picked from tomorrow 8:00-9:00. */
    @Test
    public void pickedTimeframeIsCheckedThenConfirmedAndBooked() {
        // open returns an unstarted controller, and setup here creates, starts and resumes the
        // screen.
        ProposalTimeframeActivity screen = open("2002").setup().get();

        pickDate(screen, screen.getBeginDateButton(), at(30, 10, 0));
        pickTime(screen, screen.getEndTimeButton(), at(30, 12, 0));
        pickTime(screen, screen.getBeginTimeButton(), at(30, 10, 0));
        // OK checks availability for the picked timeframe before the confirm screen starts.
        shadowOf(screen).clickMenuItem(R.id.menu_ok);
        ConfirmBookingActivity confirm = follow(screen, ConfirmBookingActivity.class);
        confirm.findViewById(R.id.button_book).performClick();

        startedBy(confirm, BaseMainActivity.class);
        Booking booking = listedBooking("2002", at(30, 10, 0));
        // The booking keeps the picked end, 12:00 on day 30.
        assertEquals(at(30, 12, 0).getTimeInMillis(), booking.end().getTimeInMillis());
    }

    /** Tomorrow 15:00-17:00 the Golf (2001) is taken: the server offers it later, which does not count. */
    @Test
    public void takenVehicleIsReportedNotAvailable() {
        // The Golf, 2001, is booked on the server tomorrow between 15:00 and 17:00.
        ProposalTimeframeActivity screen = open("2001").setup().get();

        pickTime(screen, screen.getEndTimeButton(), at(1, 17, 0));
        pickTime(screen, screen.getBeginTimeButton(), at(1, 15, 0));
        shadowOf(screen).clickMenuItem(R.id.menu_ok);

        // The failure text comes from the bw resource set.
        assertEquals(screen.getString(de.fenvonia.flinkster.bw.R.string.check_availability_failed), snackbar(screen));
        // No confirm screen was started for the taken vehicle.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pickedTimeSurvivesRotation() {
        // The controller is kept so the same screen can be recreated further down.
        ActivityController<ProposalTimeframeActivity> controller = open("2003").setup();
        ProposalTimeframeActivity screen = controller.get();
        String initial = screen.getBeginTimeButton().getText().toString();
        pickTime(screen, screen.getBeginTimeButton(), at(1, 8, 30));
        String picked = screen.getBeginTimeButton().getText().toString();
        // The pick must change the button text, or the rotation check would pass without showing
        // anything.
        assertNotEquals(initial, picked);

        // recreate destroys the activity and builds a new one from its saved state, as a rotation
        // does.
        Button afterRotation = controller.recreate().get().getBeginTimeButton();

        assertEquals(picked, afterRotation.getText().toString());
    }

    /** An end before the begin pulls the begin to a quarter hour before it; a past begin becomes the next quarter hour. */
    @Test
    public void pickedTimesStayInOrderAndAhead() {
        ProposalTimeframeActivity screen = open("2004").setup().get();
        FormattingHelper format = new FormattingHelper(screen);

        // The end is set to 7:00, before tomorrow's 8:00 begin, so the begin moves to 7:00 minus
        // 15 minutes, 6:45.
        pickTime(screen, screen.getEndTimeButton(), at(1, 7, 0));
        assertEquals(format.timeString(at(1, 6, 45)), screen.getBeginTimeButton().getText().toString());
        // The begin date moves to yesterday, which puts the begin in the past.
        pickDate(screen, screen.getBeginDateButton(), at(-1, 6, 45));
        // The expected begin is computed here, so the check holds only if no quarter hour passes
        // between the pick and this call.
        Calendar next = DateUtils.getStartTime();
        // Date and time text are joined on both sides, so one assertion covers both buttons.
        assertEquals(format.shortDateString(next) + format.timeString(next),
                screen.getBeginDateButton().getText().toString() + screen.getBeginTimeButton().getText());
        // Moving the begin forward leaves the end at 7:00 tomorrow.
        assertEquals(format.timeString(at(1, 7, 0)), screen.getEndTimeButton().getText().toString());
    }

    /** The timeframe screen with the extras the station screen's book action passes. */
    private static ActivityController<ProposalTimeframeActivity> open(String vehicleUid) {
        // Logs in and searches before building the controller, so the screen reads this account
        // and timeframe when the caller sets it up.
        AppFlow.logIn("1000123", "geheim123");
        AppFlow.searchTimeframe(at(1, 8, 0), at(1, 9, 0));
        return Robolectric.buildActivity(ProposalTimeframeActivity.class, new Intent()
                .putExtra("station", AppFlow.station("1001")).putExtra("vehicle", AppFlow.vehicle("1001", vehicleUid)));
    }
}
