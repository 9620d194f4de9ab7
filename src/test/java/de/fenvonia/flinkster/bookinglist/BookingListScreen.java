package de.fenvonia.flinkster.bookinglist;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the bookings item of the main screen as customer 1000123 reaches it (login screen,
 * then IntentStarter.startBookingList), and the rows of its current bookings. Waits advance the
 * main looper's clock a little, so that layout passes and posted work run.
 */
public final class BookingListScreen {

    private final List<ActivityController<?>> started = new ArrayList<>();
    public final BaseMainActivity main;

    private BookingListScreen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_number)).setText("1000123");
        ((EditText) login.findViewById(R.id.input_password)).setText("geheim123");
        login.findViewById(R.id.button_login).performClick();
        waitFor(login::isFinishing);
        IntentStarter.startBookingList(login);
        main = start(BaseMainActivity.class, login);
    }

    public static BookingListScreen open() {
        return new BookingListScreen();
    }

    /** Builds the activity that from last started, as Android would; it is destroyed by {@link #close()}. */
    public <T extends Activity> T start(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Recreates a screen started here as Android does on rotation; returns the new activity. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Destroys the started screens, so their fragments leave the EventBus and the account listeners. */
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the app did not get there within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public CurrentBookingsFragment current() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookingListFragment) {
                return (CurrentBookingsFragment) f.getChildFragmentManager().findFragmentByTag("bookings.current");
            }
        }
        throw new AssertionError("the booking list is not shown");
    }

    public PastBookingsFragment past() {
        main.findViewById(R.id.tab_past_bookings).performClick();
        waitFor(() -> current().getParentFragment().getChildFragmentManager().findFragmentByTag("bookings.past") != null);
        return (PastBookingsFragment) current().getParentFragment().getChildFragmentManager().findFragmentByTag("bookings.past");
    }

    /** Waits until the list and every per-booking answer (full booking, access, address) have arrived. */
    public void waitForAnswers() {
        CurrentBookingsFragment list = current();
        waitFor(() -> list.bookingListReceiver == null && list.responseReceiverList.isEmpty()
                && list.progressView.getVisibility() == View.GONE && !list.swipeRefreshLayout.isRefreshing());
    }

    public int count() {
        waitForAnswers();
        return current().adapter.getBookingCount();
    }

    /** Scrolls to the end of the current bookings, which asks for the next page if there is one. */
    public void scrollToEnd() {
        current().recyclerView.scrollBy(0, 100000);
        waitForAnswers();
    }

    /** Pulls the list down from its top as a finger does. */
    public void pullToRefresh() {
        current().recyclerView.scrollToPosition(0);
        waitFor(() -> !current().recyclerView.canScrollVertically(-1));
        SwipeRefreshLayout layout = current().swipeRefreshLayout;
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1000; y += 70) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        assertTrue("the pull did not start a refresh", layout.isRefreshing());
        // The refresh starts when the spinner's animation ends; Robolectric draws no frames, so
        // the end of that animation is announced here as the last frame would.
        try {
            Field animationEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            animationEnd.setAccessible(true);
            ((Animation.AnimationListener) animationEnd.get(layout)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitForAnswers();
    }

    /** Index of the booking in the list, loading further pages until it is there; -1 if it is in none. */
    public int indexOf(String uid) {
        while (true) {
            int count = count();
            for (int i = 0; i < count; i++) {
                if (uid.equals(current().adapter.bookings.get(i).getUid())) {
                    return i;
                }
            }
            scrollToEnd();
            if (count() == count) {
                return -1;
            }
        }
    }

    public Booking booking(String uid) {
        int index = indexOf(uid);
        assertTrue("booking " + uid + " is not listed", index >= 0);
        return current().adapter.bookings.get(index);
    }

    /** The row of the booking, drawn with everything the list has learnt about it. */
    public View row(String uid) {
        int index = indexOf(uid);
        assertTrue("booking " + uid + " is not listed", index >= 0);
        current().recyclerView.scrollToPosition(index);
        waitFor(() -> current().recyclerView.findViewHolderForAdapterPosition(index) != null
                && !current().recyclerView.isComputingLayout() && !current().recyclerView.hasPendingAdapterUpdates());
        return current().recyclerView.findViewHolderForAdapterPosition(index).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the progress dialog of a request the screen sent has closed with the answer. */
    public static void waitForProgressDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** The text of the snackbar shown in the activity, once there is one. */
    public static String snackbar(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.snackbar_text) != null);
        return text(activity.getWindow().getDecorView(), R.id.snackbar_text);
    }
}
