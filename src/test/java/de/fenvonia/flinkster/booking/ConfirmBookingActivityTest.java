/*
 * Robolectric tests that drive the booking confirmation screen against StandInServer. Each screen
 * test logs in through AppFlow and reaches the confirm screen the way a user does, through the
 * timeframe screen's OK action. It then fills the booking-info views by their position in
 * book_info_list and presses book. It checks either that the main activity started and what record
 * the server kept for the booking, or which error stopped it. The last test calls
 * ConfirmBookingViewHelper directly with one parsed submission and builds no screen.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.AppFlow.at;
import static de.fenvonia.flinkster.AppFlow.follow;
import static de.fenvonia.flinkster.AppFlow.graph;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.snackbar;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.AppFlow.views;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInTestRunner;

/** The customer 1000456 is asked for a cost centre (mandatory text), a trip purpose (mandatory choice) and a child seat (yes/no). */
@RunWith(StandInTestRunner.class)
public class ConfirmBookingActivityTest {

    /**
     * Runs once before any test of the class, so the first login already reaches the server.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void bookingSendsCardRemarkAndFieldsAndIsListed() {
        // The logged-in account decides which booking-info fields the server sends, so the
        // positions 0, 1 and 2 used below hold only for this account's field order.
        AppFlow.logIn("1000456", "auto2026");
        // Vehicle 2012, 32 days ahead from 9:00 to 11:00. The tests here use days 32, 33 and 34,
        // which keeps the booking one test makes from blocking the vehicle for another.
        ConfirmBookingActivity screen = confirm("2012", at(32, 9, 0), at(32, 11, 0));

        // The first field's text reaches the server under key 10, as the record asserted below
        // shows.
        field(screen, 0, EditText.class).setText("4711-20");
        // The spinner is picked by its shown label, but the server records the choice's key,
        // DIENST, not the label.
        choose(field(screen, 1, Spinner.class), "Dienstreise");
        // One click toggles the checked view on, which the server records as J under key 30.
        field(screen, 2, CheckedTextView.class).performClick();
        ((Spinner) screen.findViewById(R.id.spinner_cards)).setSelection(1);
        ((EditText) screen.findViewById(R.id.text_book_remark)).setText("Messe Hamburg");
        screen.findViewById(R.id.check_show_remark).performClick();
        // Sends the booking; the next line only passes once the booking went through.
        screen.findViewById(R.id.button_book).performClick();

        // startedBy asserts that the confirm screen started the main activity, which happens after
        // a successful booking.
        startedBy(screen, BaseMainActivity.class);
        // The record's text lists the three field uids with their values, the remark as
        // bookingText, and the UID of the card at spinner position 1 as membershipCardUID.
        assertEquals("{10=4711-20, 20=DIENST, 30=J, bookingText=Messe Hamburg, membershipCardUID=70003}",
                StandInServer.ensureRunning().bookingRecord(listedBooking("2012", at(32, 9, 0)).getUid()).toString());
    }

    @Test
    public void emptyMandatoryFieldStopsTheBookingWithItsError() {
        AppFlow.logIn("1000456", "auto2026");
        ConfirmBookingActivity screen = confirm("2013", at(33, 9, 0), at(33, 11, 0));

        // Book is pressed with every field left empty.
        screen.findViewById(R.id.button_book).performClick();

        // The snackbar text comes from the bw resource set, not from the app's main R.
        assertEquals(screen.getString(de.fenvonia.flinkster.bw.R.string.booking_info_required), snackbar(screen));
        // The error sits on the first field, the mandatory text, even though the mandatory choice
        // is empty as well.
        assertEquals(screen.getString(de.fenvonia.flinkster.bw.R.string.error_field_empty),
                field(screen, 0, EditText.class).getError().toString());
        // No activity was started, so the failed check kept the user on the confirm screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Choosing 1000123 (asked for passengers and a destination) searches again and books for that account. */
    @Test
    public void anotherAccountSearchesAgainAndBooksForIt() {
        // Both accounts are logged in, which lets the account picker offer 1000123. The second
        // login leaves 1000456 as the current account when the screen opens.
        AppFlow.logIn("1000123", "geheim123");
        AppFlow.logIn("1000456", "auto2026");
        ConfirmBookingActivity screen = confirm("2012", at(34, 9, 0), at(34, 11, 0));
        // Three fields belong to 1000456; after the switch the count drops to two.
        assertEquals(3, fields(screen));

        screen.findViewById(R.id.select_account_button).performClick();
        Intent choice = startedBy(screen, SelectAccountActivity.class);
        // Builds the picker from the exact intent the confirm screen started, as Android would.
        SelectAccountActivity accounts = Robolectric.buildActivity(SelectAccountActivity.class, choice).setup().get();
        ListView list = accounts.findViewById(R.id.list_accounts);
        // Clicks every row whose text contains 1000123. If none matches, nothing is clicked and
        // the wait for two fields below is never met.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().contains("1000123")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Hands the picker's result code and intent back to the confirm screen. Without this the
        // screen never learns of the choice and never searches again.
        shadowOf(screen).receiveResult(choice, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        // The new account's fields arrive asynchronously. Two children means 1000123's passengers
        // and destination fields replaced the three fields.
        idleUntil(() -> fields(screen) == 2);

        // Choosing in the picker also switches AccountManager's current account, not just the text
        // on the screen.
        assertEquals("1000123", graph(AccountManager.class).getCurrent().getCustomerNr());
        assertEquals("Customer no. 1000123", ((TextView) screen.findViewById(R.id.select_account_button_text)).getText().toString());
        screen.findViewById(R.id.button_book).performClick();
        startedBy(screen, BaseMainActivity.class);
        listedBooking("2012", at(34, 9, 0));
    }

    /** A field the server sends without a display type and with a number value is one the screens leave out. */
    @Test
    public void numberFieldWithoutDisplayTypeIsLeftOut() throws IOException {
        // The JSON has a uid, a name, a mandatory flag and a number valueType, but no display
        // type.
        BookingInfoSubmission submission = new BookingInfoSubmission();
        submission.parse(new JsonFactory().createParser(
                "{\"uid\": \"40\", \"name\": \"Anzahl Mitfahrer\", \"mandatory\": false, \"valueType\": \"number\"}"));
        Context context = RuntimeEnvironment.getApplication();

        // addInfoViews returns the views it created. A size of 0 means the field got no view in
        // the layout.
        assertEquals(0, new ConfirmBookingViewHelper().addInfoViews(Collections.singletonList(submission),
                new LinearLayout(context), null, LayoutInflater.from(context)).size());
    }

    /** The confirm screen as the timeframe screen opens it for a vehicle of Hamburg Hauptbahnhof. */
    private static ConfirmBookingActivity confirm(String vehicleUid, Calendar begin, Calendar end) {
        // Sets the search period that the timeframe screen starts with.
        AppFlow.searchTimeframe(begin, end);
        ProposalTimeframeActivity timeframe = Robolectric.buildActivity(ProposalTimeframeActivity.class, new Intent()
                .putExtra("station", AppFlow.station("1005")).putExtra("vehicle", AppFlow.vehicle("1005", vehicleUid)))
                .setup().get();
        // OK checks availability with the server and, when the vehicle is free, starts the confirm
        // screen.
        shadowOf(timeframe).clickMenuItem(R.id.menu_ok);
        // follow builds the confirm activity from the intent the timeframe screen started.
        return follow(timeframe, ConfirmBookingActivity.class);
    }

    /**
     * Each booking-info field is one child of book_info_list, so the child count is the number of
     * fields shown.
     */
    private static int fields(ConfirmBookingActivity screen) {
        return ((ViewGroup) screen.findViewById(R.id.book_info_list)).getChildCount();
    }

    /** The input of the booking-info field at the position. */
    private static <V extends View> V field(ConfirmBookingActivity screen, int position, Class<V> input) {
        // views collects the views of the given type under the field's row, and the first one is
        // taken as its input.
        return views(((ViewGroup) screen.findViewById(R.id.book_info_list)).getChildAt(position), input).get(0);
    }

    /**
     * Selects every item whose label equals the given text, so the last match wins. If none
     * matches, the selection stays as it was.
     */
    private static void choose(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
    }
}
