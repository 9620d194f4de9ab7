/*
 * Checks the past tab of the booking list, a RecyclerView of month cards whose loops here skip
 * position 0. Each card holds its own inner list of booking rows, a cost sum and a spinner, and
 * Card reads these from the card's view. The helpers scroll the outer list so that a card is laid
 * out before it is read. They also wait on adapter and layout state, because pages arrive from the
 * server after a scroll.
 */
package de.fenvonia.flinkster.bookinglist;

import static de.fenvonia.flinkster.bookinglist.BookingListScreen.text;
import static de.fenvonia.flinkster.bookinglist.BookingListScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The past tab of the booking list: customer 1000123 has more than ten finished bookings in the
 * last three months (stubs/server/data/bookings.json), so they come in two pages.
 */
@RunWith(StandInTestRunner.class)
public class PastBookingsTest {

    private BookingListScreen screen;
    /**
     * The outer list of month cards; openPastTab sets it, and every helper uses it.
     */
    private RecyclerView cards;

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
    public void monthCardsGroupTheBookingsAndSumTheirCostsWithMoreOnScroll() {
        openPastTab();
        assertEquals(10, bookingsShown());

        // Scrolls at most five times, stopping once the last card shows a sum; each round waits
        // for more rows or a sum.
        for (int i = 0; i < 5 && lastCard().sum.isEmpty(); i++) {
            int before = bookingsShown();
            scrollToEnd();
            waitFor(() -> bookingsShown() > before || !lastCard().sum.isEmpty());
        }
        assertTrue(bookingsShown() > 10);

        // Month names of the default locale, where index 0 is January.
        String[] months = new DateFormatSymbols().getMonths();
        Set<String> seen = new HashSet<>();
        for (int position = 1; position < cards.getAdapter().getItemCount(); position++) {
            Card card = card(position);
            // Each month may appear on one card only; add returns false for a duplicate.
            assertTrue(card.month, seen.add(card.month));
            int sum = 0;
            for (View row : card.rows) {
                String date = text(row, R.id.text_begin_date);
                // The month is the two characters five to seven from the end of the begin date, so
                // text ending in MM.yyyy gives 1 to 12; subtracting 1 makes it the array index.
                assertEquals(card.month, months[Integer.parseInt(date.substring(date.length() - 7, date.length() - 5)) - 1]);
                // cents keeps only digits, so an amount like 12,50 € becomes 1250, and sums
                // compare without rounding.
                sum += cents(text(row, R.id.booking_cost));
            }
            assertEquals(card.month, sum, cents(card.sum));
        }
    }

    @Test
    public void failedPageStopsTheSpinnerOfTheLastCard() {
        openPastTab();
        scrollToEnd();
        waitFor(() -> bookingsShown() > 10);
        // While more pages may follow, the last card shows its spinner.
        assertEquals(View.VISIBLE, lastCard().progress);

        // Ending the server's sessions makes the next page request fail.
        StandInServer.ensureRunning().endSessions();
        scrollToEnd();
        // Waits for a snackbar to be up before the spinner is checked.
        BookingListScreen.snackbar(screen.main);
        // A snackbar of an earlier test may still be up, so the failed page is awaited by its effect.
        waitFor(() -> !cards.isComputingLayout() && !cards.hasPendingAdapterUpdates()
                && lastCard().progress == View.GONE);
    }

    private void openPastTab() {
        screen = BookingListScreen.open();
        PastBookingsFragment past = screen.past();
        cards = past.getView().findViewById(R.id.past_list_bookings);
        // Ready once the adapter has more than one item, the fragment has no pending receiver and
        // the list is laid out.
        waitFor(() -> cards.getAdapter().getItemCount() > 1 && past.responseReceiverList.isEmpty()
                && !cards.isComputingLayout() && !cards.hasPendingAdapterUpdates());
    }

    /** Scrolls down from the top step by step as a finger does, to the end of what is shown. */
    private void scrollToEnd() {
        // Starts from the top, so each step passes every card and triggers loading as a user's
        // scroll would.
        cards.scrollToPosition(0);
        waitFor(() -> !cards.canScrollVertically(-1));
        while (cards.canScrollVertically(1)) {
            // Steps of 200 pixels; each waits for layout, so the next canScrollVertically sees the
            // new content.
            cards.scrollBy(0, 200);
            waitFor(() -> !cards.isComputingLayout());
        }
    }

    private int bookingsShown() {
        int count = 0;
        for (int position = 1; position < cards.getAdapter().getItemCount(); position++) {
            // card scrolls to each position first, so its inner list is laid out before its rows
            // are counted.
            count += card(position).rows.size();
        }
        return count;
    }

    private Card lastCard() {
        return card(cards.getAdapter().getItemCount() - 1);
    }

    private Card card(int position) {
        cards.scrollToPosition(position);
        waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null && !cards.isComputingLayout());
        // Each call takes a fresh Card snapshot; values read earlier do not update.
        return new Card(cards.findViewHolderForAdapterPosition(position).itemView);
    }

    private static int cents(String amount) {
        // An amount with no digits would throw NumberFormatException.
        return Integer.parseInt(amount.replaceAll("[^0-9]", ""));
    }

    /** What one month card shows. */
    private static final class Card {
        final String month;
        final String sum;
        final int progress;
        final List<View> rows = new ArrayList<>();

        Card(View view) {
            month = text(view, R.id.card_past_header_month);
            sum = text(view, R.id.card_past_header_sum_cost);
            progress = view.findViewById(R.id.progressBar).getVisibility();
            RecyclerView list = view.findViewById(R.id.month_recycler_view);
            // Every inner row must be a laid-out child, or the card would be read only in part.
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
            assertFalse(month.isEmpty());
        }
    }
}
