/*
 * Drives the search map through MapScreen against a local server and checks what a user sees. The
 * checks cover the zoom-in hint, station and vehicle markers with their info texts, errors shown
 * one at a time, the camera following the device's location, the permission and location dialogs,
 * and promotions. Most tests start a screen, grant location, search a place and then read the
 * marker at one of the fixed positions. closeScreens runs after every test, so no activity from
 * one test is still open in the next. deviceAt, locationManager and latestDialogMessage act on
 * Robolectric's shadows of the location service and the last shown dialog.
 */
package de.fenvonia.flinkster.main;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.booking.ConfirmMulticityBookingActivity;
import de.fenvonia.flinkster.fragments.PromotionFragment;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class SearchMapFragmentTest {

    /**
     * Markers and camera targets are compared with these exact values, so they must equal the
     * positions the server's data and the simulated device report.
     */
    static final LatLng ALEXANDERPLATZ = new LatLng(52.5226, 13.4120);
    static final LatLng HAUPTBAHNHOF = new LatLng(52.5250, 13.3694);
    static final LatLng ZIONSKIRCHPLATZ = new LatLng(52.5291, 13.4010);

    @BeforeClass
    public static void startServer() {
        // Runs once before this class's tests; every search, login and booking below goes to this
        // server.
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        // Closes every screen MapScreen opened, so a later test never finds activities or dialogs
        // left from an earlier one.
        MapScreen.closeAll();
    }

    /**
     * Resolves the resource through the application, so assertions compare against the same text
     * the app shows.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void zoomedOutTheMapAsksToZoomInInsteadOfSearching() {
        MapScreen screen = MapScreen.start();

        // The snackbar comes only after the start-up work has run, so the looper is idled until it
        // appears. Exactly one snackbar, the zoom-in hint, is then expected, and no search may be
        // running.
        idleUntil(() -> !screen.snackbars().isEmpty());
        assertEquals(Collections.singletonList(text(de.fenvonia.flinkster.bw.R.string.search_zoom_in)), screen.snackbars());
        assertFalse(screen.searching());
    }

    @Test
    public void stationsAndProposalsAroundTheCentreAppearAsMarkersAfterACameraMove() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("alexander");

        List<String> station = screen.markerAt(ALEXANDERPLATZ);
        assertEquals(Arrays.asList("Berlin Alexanderplatz", "Karl-Liebknecht-Straße 13, 10178 Berlin"), station.subList(0, 2));
        // The count is a single digit from 1 to 3 and the price is matched by ".+", so the check
        // does not depend on the exact tariff.
        assertTrue(station.get(2), station.get(2).matches("[1-3] available in your timeframe, e\\.g\\. .+ per hour\\)"));
        // At the starting zoom the Hauptbahnhof lies outside the searched region, so tapping there
        // opens no info window and yields an empty list.
        assertEquals(Collections.emptyList(), screen.tapAfterSearch(HAUPTBAHNHOF));

        // the user zooms out: the larger region has the Hauptbahnhof
        screen.zoomOut();
        // Two zoom steps widen the region, and the search that follows the camera move now reaches
        // the Hauptbahnhof station.
        screen.zoomOut();
        assertEquals(Arrays.asList("Berlin Hauptbahnhof", "Europaplatz 1, 10557 Berlin"), screen.markerAt(HAUPTBAHNHOF).subList(0, 2));
    }

    @Test
    public void refreshShowsWhatChangedMeanwhile() {
        // A customer login is needed because the vehicle is booked further down.
        MapScreen.logIn("1000123", "geheim123");
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("zionskirch");
        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));
        // Before the booking, the info window leads to the free-floating booking confirmation, and
        // its extra carries the proposal for vehicle 2103.
        Intent bookable = screen.clickInfoWindow();
        assertEquals(ConfirmMulticityBookingActivity.class.getName(), bookable.getComponent().getClassName());
        assertEquals("2103", ((MulticityRawProposal) bookable.getSerializableExtra("multicityBookProposal")).getValue().getMulticityVehicle().getUid());

        // Books the same vehicle outside the screen. The finally block cancels the booking so that
        // other tests find the vehicle free.
        Booking booking = MapScreen.bookFreeFloating("2103");
        try {
            // After refresh the info window leads to the vehicle screen instead of the
            // confirmation, which shows the screen picked up the new booking.
            screen.menu(R.id.menu_refresh);
            assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));
            assertEquals(MulticityVehicleActivity.class.getName(), screen.clickInfoWindow().getComponent().getClassName());
        } finally {
            MapScreen.cancel(booking);
        }
    }

    @Test
    public void errorsOfASearchAreShownOneByOne() {
        MapScreen screen = MapScreen.start();
        // Feeds two errors straight into onSearchComplete, bypassing the server, to check that
        // they are queued rather than shown together.
        screen.map.onSearchComplete(Arrays.asList(new HAL3Error("Client", "Stations could not be loaded"),
                new HAL3Error("Client", "Vehicles could not be loaded")));

        idleUntil(() -> screen.snackbars().contains("Stations could not be loaded"));
        assertFalse(screen.snackbars().contains("Vehicles could not be loaded"));
        // Three seconds is long enough here for the first snackbar to leave and the second to
        // replace it.
        MapScreen.wait(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList("Vehicles could not be loaded"), screen.snackbars());
    }

    @Test
    public void myLocationMovesTheCameraThereAndSearches() {
        // Permission and a last known fix are set before start, so the screen can use the location
        // as soon as it opens.
        MapScreen.allowLocation();
        deviceAt(ZIONSKIRCHPLATZ);
        MapScreen screen = MapScreen.start();

        MapScreen.wait(Duration.ofSeconds(2));
        idleUntil(() -> ZIONSKIRCHPLATZ.equals(screen.camera().target));
        // The camera must land exactly on the device position at zoom 14, and the search there
        // must show the vehicle.
        assertEquals(14f, screen.camera().zoom, 0f);
        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));

        // elsewhere, the map's my-location button brings the camera back
        screen.searchAt("checkpoint");
        // After moving away by searching elsewhere, the map's own my-location button must bring
        // the camera back exactly to the device position.
        screen.clickMapButton("My Location");
        assertEquals(ZIONSKIRCHPLATZ, screen.camera().target);
    }

    @Test
    public void withoutPermissionTheRationaleComesFirst() {
        // Makes the shadow package manager report that a rationale should be shown, so the screen
        // must explain before it asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        deviceAt(ZIONSKIRCHPLATZ);
        MapScreen screen = MapScreen.start();
        MapScreen.wait(Duration.ofSeconds(2));

        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(text(de.fenvonia.flinkster.bw.R.string.dialog_location_permission_message),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button; pressing it leads to the system permission
        // request checked below.
        rationale.findViewById(android.R.id.button1).performClick();
        MapScreen.wait(Duration.ZERO);

        // the system asks; the user allows
        PermissionsRequest asked = shadowOf(screen.activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // The grant is set in the shadow before the result is delivered, as the system would do.
        // After that the camera must move to the device position.
        MapScreen.allowLocation();
        screen.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idleUntil(() -> ZIONSKIRCHPLATZ.equals(screen.camera().target));
    }

    @Test
    public void switchedOffLocationIsPointedOut() {
        MapScreen.allowLocation();
        // Network on and GPS off must give the GPS-off message. The second start, with both
        // providers off, must give the general location-off message.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapScreen.start();
        MapScreen.wait(Duration.ofSeconds(2));
        assertEquals(text(de.fenvonia.flinkster.bw.R.string.dialog_gps_off_message), latestDialogMessage());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MapScreen.start();
        MapScreen.wait(Duration.ofSeconds(2));
        assertEquals(text(de.fenvonia.flinkster.bw.R.string.dialog_location_off_message), latestDialogMessage());
    }

    @Test
    public void promotionWhoseWindowIsOverIsNotShown() {
        MapScreen screen = MapScreen.start();

        // The fragment must be resumed, so any promotion would already be among its children. None
        // of those children may be a PromotionFragment.
        assertTrue(screen.map.isResumed());
        for (androidx.fragment.app.Fragment child : screen.map.getChildFragmentManager().getFragments()) {
            assertFalse(child instanceof PromotionFragment);
        }
    }

    /**
     * Builds a GPS fix at the place, stamped with the current time, and installs it as the shadow
     * location manager's last known GPS location.
     */
    private static void deviceAt(LatLng place) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(place.latitude);
        here.setLongitude(place.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reads the message view of the most recently shown dialog. It fails with a
     * NullPointerException if no dialog has been shown yet.
     */
    private static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
