/*
 * Drives the booking list through BookingListScreen against StandInServer. Each test opens the
 * screen, taps a button in the row of one booking, and answers the dialog or activity that
 * follows. It then checks the row, the re-read Booking or a snackbar. The screen field is shared
 * between a test and the cleanup in closeScreens. The dialog helpers wait for the row's dialog
 * fragment before touching it, so the button click must come before dialog or chooseDialogItem.
 */
package de.fenvonia.flinkster.bookinglist;

import static de.fenvonia.flinkster.bookinglist.BookingListScreen.text;
import static de.fenvonia.flinkster.bookinglist.BookingListScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.Calendar;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The current bookings of customer 1000123 and what can be done with them. Each test works on its
 * own booking of stubs/server/data/bookings.json (5000040-5000047).
 */
@RunWith(StandInTestRunner.class)
public class BookingListTest {

    /**
     * Set by each test when it opens the list; it stays null if a test fails before that, which
     * closeScreens checks.
     */
    private BookingListScreen screen;

    @BeforeClass
    public static void startServer() {
        // Runs before any test of the class, so the list's requests have a server to reach.
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void openBookingsComeInPagesOfTenWithTheirDetailsAndReloadWhenPulled() {
        screen = BookingListScreen.open();
        assertEquals(10, screen.count());
        // The first page must be shown from its first item.
        assertEquals(0, ((LinearLayoutManager) screen.current().recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        // Scrolling to the end makes the list ask for another page; more than ten rows proves it
        // arrived.
        screen.scrollToEnd();
        assertTrue(screen.count() > 10);

        View remote = screen.row("5000033");
        Booking booking = screen.booking("5000033");
        // 5000033 has lock control and no PIN, so both remote buttons must show in its row.
        assertTrue(booking.isFullBooking());
        assertEquals(Booking.LockControl.Yes, booking.getHasLockControl());
        assertFalse(booking.requiresPin());
        assertTrue(remote.findViewById(R.id.button_open_car).isShown());
        assertTrue(remote.findViewById(R.id.button_close_car).isShown());

        // The address is also the assertion message, so a failure shows what the row said.
        View station = screen.row("5000045");
        assertTrue(text(station, R.id.booking_address), text(station, R.id.booking_address).startsWith("Sonntagstraße 1"));
        assertFalse(station.findViewById(R.id.button_open_car).isShown());

        // A refresh drops back to the first ten rows, and paging must still work afterwards.
        screen.pullToRefresh();
        assertEquals(10, screen.count());
        screen.scrollToEnd();
        assertTrue("after a refresh the list pages again", screen.count() > 10);
    }

    @Test
    public void cancelledBookingIsNoLongerListed() {
        screen = BookingListScreen.open();
        screen.row("5000040").findViewById(R.id.button_cancel_booking).performClick();
        // The dialog is found by its fragment tag; its positive button confirms the cancellation.
        dialog("cancelBookingDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The progress dialog of the request must be gone before the list is checked; indexOf
        // gives -1 for a booking not listed.
        BookingListScreen.waitForProgressDialog();
        assertEquals(-1, screen.indexOf("5000040"));
    }

    @Test
    public void extendingByHalfAnHourShowsTheNewEnd() {
        screen = BookingListScreen.open();
        // Cloned so that adding 30 minutes cannot change the booking's own Calendar if end() hands
        // it out; an end of 14:00 is expected to become 14:30.
        Calendar end = (Calendar) screen.booking("5000041").end().clone();
        end.add(Calendar.MINUTE, 30);

        screen.row("5000041").findViewById(R.id.button_change_time).performClick();
        // Item 0 of the change-time dialog is the half-hour extension, as the expected end shows.
        chooseDialogItem(0);

        BookingListScreen.waitForProgressDialog();
        assertEquals(0, end.compareTo(screen.booking("5000041").end()));
        // The row must show the new end formatted the way FormattingHelper formats times.
        assertEquals(new FormattingHelper(screen.main).timeString(end), text(screen.row("5000041"), R.id.text_end_time));
    }

    @Test
    public void extendingIntoAnotherBookingShowsTheServersError() {
        screen = BookingListScreen.open();
        // Not cloned, as it is only read: the end must be unchanged after the server refuses the
        // extension.
        Calendar end = screen.booking("5000043").end();

        screen.row("5000043").findViewById(R.id.button_change_time).performClick();
        chooseDialogItem(0);

        // The refusal shows as the snackbar text of error_5 from the api module's resources.
        assertEquals(screen.main.getString(de.fenvonia.flinkster.api.R.string.error_5), BookingListScreen.snackbar(screen.main));
        assertEquals(0, end.compareTo(screen.booking("5000043").end()));
    }

    @Test
    public void newBeginAndEndChosenInTheTimeframeScreen() {
        screen = BookingListScreen.open();
        Booking booking = screen.booking("5000042");
        Calendar begin = (Calendar) booking.begin().clone();
        Calendar end = (Calendar) booking.end().clone();
        // Begin moves one hour and end two, so a timeframe of 10:00 to 12:00 becomes 11:00 to
        // 14:00.
        begin.add(Calendar.HOUR_OF_DAY, 1);
        end.add(Calendar.HOUR_OF_DAY, 2);

        screen.row("5000042").findViewById(R.id.button_change_time).performClick();
        // Item 2 leads to ChangeTimeframeActivity, which start builds from the intent the main
        // activity launched.
        chooseDialogItem(2);
        ChangeTimeframeActivity change = screen.start(ChangeTimeframeActivity.class, screen.main);
        pickTime(change, R.id.button_begin_time, begin);
        pickTime(change, R.id.button_end_time, end);
        change.findViewById(R.id.button_change_booking).performClick();

        // The activity finishes once the change went through; only then is the booking re-read
        // from the list.
        waitFor(change::isFinishing);
        booking = screen.booking("5000042");
        assertEquals(0, begin.compareTo(booking.begin()));
        assertEquals(0, end.compareTo(booking.end()));
    }

    /** The dialog a row opened, once it shows. */
    private AlertDialog dialog(String tag) {
        // Polls until the fragment exists and its dialog is showing, since a fragment transaction
        // commits after the click returns.
        waitFor(() -> screen.current().getChildFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) screen.current().getChildFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
        return (AlertDialog) ((DialogFragment) screen.current().getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void chooseDialogItem(int position) {
        ListView items = dialog("changeTimeDialog").getListView();
        // performItemClick gets the child view, position and id, just as a tap on that item would
        // report them.
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
    }

    /** Opens the time picker of the button and sets the time as the picker's OK does. */
    @SuppressWarnings("deprecation")
    private static void pickTime(ChangeTimeframeActivity activity, int buttonId, Calendar time) {
        activity.findViewById(buttonId).performClick();
        // The picker is shown through the platform FragmentManager, so its pending transaction
        // must run before findFragmentByTag can see it.
        activity.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // Calls the listener directly instead of turning the clock; only hour and minute are
        // passed, with seconds 0.
        picker.getOnTimeSetListener().onTimeSet(picker, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
        picker.dismiss();
        // Flushing again removes the picker before the next button is tapped.
        activity.getFragmentManager().executePendingTransactions();
    }
}
