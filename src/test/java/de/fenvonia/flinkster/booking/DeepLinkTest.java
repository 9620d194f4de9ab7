/*
 * Tests links that arrive as ACTION_VIEW intents in the BROWSABLE category. The open helper first
 * asserts that the package manager resolves such a link to ProposalTimeframeActivity, then starts
 * that screen with it. Links with coordinates or without them end with the main activity started
 * and a location extra. A link with a rental object and begin and end goes on to the confirm
 * screen and a booking for that timeframe.
 */
package de.fenvonia.flinkster.booking;

import static de.fenvonia.flinkster.AppFlow.at;
import static de.fenvonia.flinkster.AppFlow.follow;
import static de.fenvonia.flinkster.AppFlow.listedBooking;
import static de.fenvonia.flinkster.AppFlow.startedBy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.main.BaseMainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandInTestRunner;

/** Links opened by the system (the manifest's VIEW filter) land on the timeframe screen. */
@RunWith(StandInTestRunner.class)
public class DeepLinkTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void linkWithAPlaceOpensTheMapThere() {
        // This link has coordinates and a partner, but no vehicle or times.
        ProposalTimeframeActivity screen = open("carsharing://booking?lat=52.5163&lng=13.3777&partner=newsletter");

        // The location extra is stored under the enum constant's name and read back as a
        // serializable FLatLng.
        FLatLng place = (FLatLng) startedBy(screen, BaseMainActivity.class).getSerializableExtra(IntentKeys.DEEP_LINK_LOCATION.name());
        assertEquals(52.5163, place.getLat(), 1e-9);
        assertEquals(13.3777, place.getLng(), 1e-9);
        // The timeframe screen finishes once it has handed the link's place to the main activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkWithoutAPlaceOpensTheMapAtTheDevicesLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // The fine location permission is granted before the device's last position is set and the
        // link is opened.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location("gps");
        here.setLatitude(53.5525);
        here.setLongitude(10.0075);
        here.setTime(System.currentTimeMillis());
        // Gives the gps provider a last known position, which the screen uses when the link has no
        // coordinates.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", here);

        ProposalTimeframeActivity screen = open("carsharing://booking?partner=newsletter");

        FLatLng place = (FLatLng) startedBy(screen, BaseMainActivity.class).getSerializableExtra(IntentKeys.DEEP_LINK_LOCATION.name());
        // The latitude alone is enough to show the device's position was used and not the link's.
        assertEquals(53.5525, place.getLat(), 1e-9);
    }

    /** The Ford Focus (RO-2009) at Berlin Ostkreuz in 35 days, 10:00-12:00; the zone offset's '+' comes unencoded. */
    @Test
    public void linkWithAVehicleGoesStraightToBookingIt() {
        // Only this test books, and the booking screen needs a logged-in account.
        AppFlow.logIn("1000123", "geheim123");

        // RO-2009 in the link ends up as a booking for vehicle 2009, as the assertion below
        // checks.
        ProposalTimeframeActivity screen = open("carsharing://booking?lat=52.5030&lng=13.4695&rentalObjectId=RO-2009"
                + "&begin=" + iso(at(35, 10, 0)) + "&end=" + iso(at(35, 12, 0)) + "&partner=newsletter");
        // From a link with a vehicle, the timeframe screen goes straight on to the confirm screen.
        ConfirmBookingActivity confirm = follow(screen, ConfirmBookingActivity.class);
        confirm.findViewById(R.id.button_book).performClick();

        startedBy(confirm, BaseMainActivity.class);
        // The booking ends at the link's end time, 12:00 on day 35.
        assertEquals(at(35, 12, 0).getTimeInMillis(), listedBooking("2009", at(35, 10, 0)).end().getTimeInMillis());
    }

    /** The screen the system picks for the link, started with it. */
    private static ProposalTimeframeActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = RuntimeEnvironment.getApplication();
        // This fails if no activity in the manifest handles the link, or a different one does.
        assertEquals(ProposalTimeframeActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(ProposalTimeframeActivity.class, view).setup().get();
    }

    private static String iso(Calendar time) {
        // XXX writes the zone offset with a colon, for example 10:00 in Berlin winter time becomes
        // 10:00:00+01:00.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        // Formatting in Europe/Berlin makes the offset Berlin's offset for that day.
        format.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        return format.format(time.getTime());
    }
}
