/*
 * Tests the car remote screens reached from the open and close buttons of the booking list. Each
 * test places the phone at a GPS position and taps a row button. It then starts the activity the
 * main screen launched and drives the fragment in the car_remote_action container. Results are
 * checked by waiting for that fragment's status text and by asking StandInServer whether the car
 * is locked. The helpers wait for the expected fragment type and its view before typing or
 * tapping, because the activity swaps fragments as the flow goes on.
 */
package de.fenvonia.flinkster.car;

import static de.fenvonia.flinkster.bookinglist.BookingListScreen.text;
import static de.fenvonia.flinkster.bookinglist.BookingListScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.bookinglist.BookingListScreen;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * Opening and closing a booked car from the booking list of customer 1000123. The bookings
 * (stubs/server/data/bookings.json): 5000002 (PIN 2468, in the parking zone of Parkzone Boxhagener
 * Platz), 5000031 (begins later, PIN 8642), 5000032 (begins later, its car is taken until then),
 * 5000033 (begun, no PIN, in the same zone).
 */
@RunWith(StandInTestRunner.class)
public class CarRemoteTest {

    /**
     * Latitude and longitude pairs for placePhone; the first test treats HAUPTBAHNHOF as outside
     * the zone of 5000002 and BOXHAGENER_PLATZ as inside it.
     */
    private static final double[] HAUPTBAHNHOF = {52.5250, 13.3694};
    private static final double[] BOXHAGENER_PLATZ = {52.5110, 13.4575};
    private static final double[] ALEXANDERPLATZ = {52.5226, 13.4120};

    private BookingListScreen screen;

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void openingChecksTheZoneAndThePinThenClosingLocks() {
        screen = BookingListScreen.open();
        placePhone(HAUPTBAHNHOF);
        screen.row("5000002").findViewById(R.id.button_open_car).performClick();
        CarRemoteOpenPinActivity open = screen.start(CarRemoteOpenPinActivity.class, screen.main);

        enterPin(open, "2468");
        // Outside the zone the car stays locked even with the right PIN.
        waitForStatus(open, open.getString(de.fenvonia.flinkster.bw.R.string.open_car_outside_zone));
        assertTrue(StandInServer.ensureRunning().isLocked("5000002"));

        placePhone(BOXHAGENER_PLATZ);
        enterPin(open, "0000");
        // A wrong PIN reports the attempts left, here 2, used both as the plural quantity and as
        // the format argument.
        waitForStatus(open, open.getResources().getQuantityString(de.fenvonia.flinkster.bw.R.plurals.enter_pin_wrong, 2, 2));
        enterPin(open, "2468");
        waitForStatus(open, open.getString(de.fenvonia.flinkster.bw.R.string.open_car_success));
        assertFalse(StandInServer.ensureRunning().isLocked("5000002"));

        // The close button of the same row leads to CarRemoteCloseActivity, whose own button locks
        // the car again.
        screen.row("5000002").findViewById(R.id.button_close_car).performClick();
        CarRemoteCloseActivity close = screen.start(CarRemoteCloseActivity.class, screen.main);
        action(close).getView().findViewById(R.id.button_close_car).performClick();
        waitForStatus(close, close.getString(de.fenvonia.flinkster.bw.R.string.close_car_success));
        assertTrue(StandInServer.ensureRunning().isLocked("5000002"));
    }

    @Test
    public void bookingThatBeginsLaterIsMovedToNowAndOpenedWithThePin() {
        screen = BookingListScreen.open();
        placePhone(ALEXANDERPLATZ);
        screen.row("5000031").findViewById(R.id.button_open_car).performClick();
        CarRemoteOpenPinActivity open = screen.start(CarRemoteOpenPinActivity.class, screen.main);

        // The open-later fragment comes first; confirming it moves the begin to now, and the PIN
        // fragment follows.
        confirmOpenNow(open);
        waitFor(() -> action(open) instanceof EnterPinFragment);
        enterPin(open, "8642");
        waitForStatus(open, open.getString(de.fenvonia.flinkster.bw.R.string.open_car_success));
        assertFalse(StandInServer.ensureRunning().isLocked("5000031"));
        // The new begin may be no later than fifteen minutes from now: at 10:07, anything up to
        // 10:22 passes.
        Calendar nextQuarter = DateUtils.now();
        nextQuarter.add(Calendar.MINUTE, 15);
        assertFalse(screen.booking("5000031").begin().after(nextQuarter));
    }

    @Test
    public void startThatCannotMoveShowsTheServersErrorAndCanBeTriedAgain() {
        screen = BookingListScreen.open();
        screen.row("5000032").findViewById(R.id.button_open_car).performClick();
        CarRemoteOpenPinActivity open = screen.start(CarRemoteOpenPinActivity.class, screen.main);

        confirmOpenNow(open);
        // The server refuses with error_5, and the open-later fragment stays with its button
        // enabled, so the start can be tried again.
        assertEquals(open.getString(de.fenvonia.flinkster.api.R.string.error_5), BookingListScreen.snackbar(open));
        assertTrue(action(open) instanceof OpenLaterFragment);
        assertTrue(action(open).getView().findViewById(R.id.openCarLater_Btn).isEnabled());
    }

    @Test
    public void bookingThatBeginsLaterKeepsItsScreenWhenRotated() {
        screen = BookingListScreen.open();
        screen.row("5000032").findViewById(R.id.button_open_car).performClick();
        // recreate rebuilds the activity as a rotation would, and the open-later fragment must
        // come back with its label filled.
        CarRemoteOpenPinActivity open = screen.recreate(screen.start(CarRemoteOpenPinActivity.class, screen.main));

        waitFor(() -> action(open) instanceof OpenLaterFragment && action(open).getView() != null);
        assertFalse(text(action(open).getView(), R.id.openCarLater_Label).isEmpty());
    }

    @Test
    public void zoneCheckThatCannotGetTheStationEndsTheWait() {
        screen = BookingListScreen.open();
        placePhone(BOXHAGENER_PLATZ);
        View row = screen.row("5000033");
        // Sessions end after the row was read, so the open screen's server request fails; the
        // status must say so, and the button must be enabled again.
        StandInServer.ensureRunning().endSessions();
        row.findViewById(R.id.button_open_car).performClick();
        CarRemoteOpenActivity open = screen.start(CarRemoteOpenActivity.class, screen.main);

        View openButton = action(open).getView().findViewById(R.id.button_open_car);
        openButton.performClick();
        waitForStatus(open, open.getString(de.fenvonia.flinkster.bw.R.string.open_car_failed));
        assertTrue(openButton.isEnabled());
    }

    /** The phone knows this position, and the app may read it. */
    private static void placePhone(double[] position) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission and enables GPS, so the app can get the last known location set
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(position[0]);
        location.setLongitude(position[1]);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static Fragment action(FragmentActivity activity) {
        // The fragment currently in the car_remote_action container; the flow replaces it step by
        // step, so callers check its type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.car_remote_action);
    }

    private static void enterPin(FragmentActivity activity, String pin) {
        // Typing waits until the PIN fragment and its view exist.
        waitFor(() -> action(activity) instanceof EnterPinFragment && action(activity).getView() != null);
        View pinScreen = action(activity).getView();
        ((EditText) pinScreen.findViewById(R.id.edit_pin)).setText(pin);
        pinScreen.findViewById(R.id.button_open_car).performClick();
    }

    private static void waitForStatus(FragmentActivity activity, String status) {
        // Polls until the status text equals the expected text exactly.
        waitFor(() -> action(activity).getView() != null
                && status.equals(text(action(activity).getView(), R.id.text_car_remote_status)));
    }

    /** Taps the button of the screen for a booking that begins later and confirms the question. */
    private static void confirmOpenNow(CarRemoteOpenPinActivity activity) {
        waitFor(() -> action(activity) instanceof OpenLaterFragment && action(activity).getView() != null);
        action(activity).getView().findViewById(R.id.openCarLater_Btn).performClick();
        // The question is a platform AlertDialog, taken as the latest one Robolectric recorded.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
