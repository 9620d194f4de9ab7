/*
 * One Robolectric test walks a car2go booking from the map to the server's record. A logged-in
 * user searches the map, switches on the car2go layer, and follows the vehicle's info window into
 * ConfirmCar2GoBookingActivity. The user fills the fields and remark and presses book twice: once
 * before the terms are accepted, which only shows a dialog, and once after. The @After step closes
 * the map screens that MapScreen opened, so they do not outlast the test.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.AppFlow.views;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.main.BaseMainActivity;
import de.fenvonia.flinkster.main.MapScreen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class ConfirmCar2GoBookingActivityTest {

    /** Where the stand-in's smart fortwo (company 6100) stands. */
    static final LatLng POTSDAMER_PLATZ = new LatLng(52.5099, 13.3762);

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        MapScreen.closeAll();
    }

    /**
     * The car2go layer switched on in the layer picker, the vehicle's info window leads to
     * its confirmation; booking waits for the accepted terms, then books and lists it.
     */
    @Test
    public void car2GoVehicleOnTheMapIsBookedOnceTheTermsAreAccepted() {
        AppFlow.logIn("1000123", "geheim123");
        MapScreen map = MapScreen.start();
        MapScreen.allowLocation();
        map.searchAt("potsdamer");
        map.switchLayer("car2go vehicles");
        // The first label of the marker at that position is the vehicle's model name.
        assertEquals("smart fortwo", map.markerAt(POTSDAMER_PLATZ).get(0));
        // clickInfoWindow yields the intent the info window starts, and the confirm screen is
        // built from it.
        ConfirmCar2GoBookingActivity screen = Robolectric.buildActivity(ConfirmCar2GoBookingActivity.class,
                map.clickInfoWindow()).setup().get();
        assertEquals("0.31 € per minute", ((TextView) screen.findViewById(R.id.text_vehicle_rate)).getText().toString());
        ViewGroup fields = screen.findViewById(R.id.book_info_list);
        // The fields load asynchronously; 1000123 gets two of them.
        idleUntil(() -> fields.getChildCount() == 2);
        // Passengers set to 1, recorded under key 40. The second field stays empty, which is why
        // the record below shows 61 with no value.
        views(fields.getChildAt(0), EditText.class).get(0).setText("1");
        ((EditText) screen.findViewById(R.id.text_book_remark)).setText("Kurze Fahrt");

        // Drops the activities the map already started, so the null check below sees only what the
        // first book click started.
        shadowOf(screen.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.button_book).performClick();
        // Without accepted terms the book click opens an AlertDialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After this click the same book button goes through and books.
        screen.findViewById(R.id.check_show_remark).performClick();
        screen.findViewById(R.id.button_book).performClick();
        startedBy(screen, BaseMainActivity.class);
        Booking booking = listedBooking("2201", null);
        assertTrue(booking.isCar2Go());
        // The card UID appears without any card being picked on this screen.
        assertEquals("{40=1, 61=, bookingText=Kurze Fahrt, membershipCardUID=70001}",
                StandInServer.ensureRunning().bookingRecord(booking.getUid()).toString());
    }
}
