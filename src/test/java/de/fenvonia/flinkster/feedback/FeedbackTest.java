package de.fenvonia.flinkster.feedback;

import static de.fenvonia.flinkster.bookinglist.BookingListScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.bookinglist.BookingListScreen;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.constants.IntentKeys;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The feedback on a rental, asked when customer 1000123 closes the car of booking 5000033
 * (stubs/server/data/bookings.json), and the question to rate the app.
 */
@RunWith(StandInTestRunner.class)
public class FeedbackTest {

    /**
     * Only the first test opens a booking list, so this stays null in the second test and
     * closeScreens has to check for it.
     */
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
    public void ratingWithLikesAndDislikesReachesTheServer() throws Exception {
        screen = BookingListScreen.open();
        screen.row("5000033").findViewById(R.id.button_close_car).performClick();
        // The close activity is brought up from the main screen, so that its fragment's own close
        // button can be pressed.
        CarRemoteCloseActivity close = screen.start(CarRemoteCloseActivity.class, screen.main);
        close.getSupportFragmentManager().findFragmentById(R.id.car_remote_action).getView()
                .findViewById(R.id.button_close_car).performClick();

        // The rating dialog only appears after the close has run, so dialog polls until it is
        // showing before the rating bar is touched.
        AlertDialog rating = dialog(close, "feedbackDialog");
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(3);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the rating starts the opinion screen from the close activity.
        FeedbackOpinionActivity opinion = screen.start(FeedbackOpinionActivity.class, close);
        ((EditText) opinion.findViewById(R.id.opinion_like)).setText("Sauber und vollgetankt");
        ((EditText) opinion.findViewById(R.id.opinion_dislike)).setText("Der Sitz klemmt");
        opinion.findViewById(R.id.opinion_send).performClick();

        // The screen finishes at once but the request reaches the server later, so the test polls
        // for a body that holds the dislike text.
        assertTrue(opinion.isFinishing());
        waitFor(() -> last(StandInServer.ensureRunning().feedbackReceived(), "Der Sitz klemmt") != null);
        // The body is looked up again because the polled condition only yields a boolean. Taking
        // the newest match ignores older bodies that the shared server may hold.
        JsonNode sent = new ObjectMapper().readTree(last(StandInServer.ensureRunning().feedbackReceived(), "Der Sitz klemmt"));
        assertEquals("5000033", sent.get("bookingUID").asText());
        assertEquals(3, sent.get("rating").asInt());
        assertEquals("Sauber und vollgetankt", sent.get("like").asText());
        assertTrue(StandInServer.ensureRunning().isLocked("5000033"));
    }

    @Test
    public void bestRatingAsksToRateTheAppUntilTheCustomerSaysNever() {
        FeedbackOpinionActivity opinion = opinion();
        opinion.findViewById(R.id.opinion_send).performClick();
        // The negative button is the never answer, and the preference it writes is checked just
        // below.
        dialog(opinion, "rateAppDialog").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(opinion::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences(app.getString(de.fenvonia.flinkster.api.R.string.pref_main), Context.MODE_PRIVATE)
                .getBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(), false));

        // A second opinion screen with the same best rating now finishes on send without a
        // rate-app dialog.
        FeedbackOpinionActivity next = opinion();
        next.findViewById(R.id.opinion_send).performClick();
        assertTrue(next.isFinishing());
        assertNull(next.getSupportFragmentManager().findFragmentByTag("rateAppDialog"));
    }

    /** The opinion screen as the rating dialog opens it after five stars. */
    private static FeedbackOpinionActivity opinion() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackOpinionActivity.class);
        intent.putExtra(IntentKeys.CUSTOMER_FEEDBACK.name(), new CustomerFeedback("5000033", CustomerFeedback.BEST_RATING));
        ActivityController<FeedbackOpinionActivity> controller = Robolectric.buildActivity(FeedbackOpinionActivity.class, intent);
        return controller.setup().get();
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // The fragment can be present before its dialog shows, so both the tag and isShowing are
        // checked.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().isShowing());
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String last(List<String> bodies, String containing) {
        // Scans from the end so that the newest body wins, and returns null when none matches,
        // which keeps the first test's waitFor polling.
        for (int i = bodies.size() - 1; i >= 0; i--) {
            if (bodies.get(i).contains(containing)) {
                return bodies.get(i);
            }
        }
        return null;
    }
}
