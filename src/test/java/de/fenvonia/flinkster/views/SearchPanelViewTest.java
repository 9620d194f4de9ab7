package de.fenvonia.flinkster.views;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.main.MapScreen;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class SearchPanelViewTest {

    /**
     * Exact doubles matter: the last test compares the camera target with LatLng.equals against a
     * fake fix built from these values.
     */
    static final LatLng ALEXANDERPLATZ = new LatLng(52.5226, 13.4120);
    static final LatLng ZIONSKIRCHPLATZ = new LatLng(52.5291, 13.4010);

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        // Runs after every test, a failed one included, so no screen carries over into the next
        // test.
        MapScreen.closeAll();
    }

    @Test
    public void addressVehicleClassOfTheCityAndNumberOfHitsMakeTheSearch() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.openPanel();
        screen.chooseAddress("alexander");
        assertEquals("Berlin Alexanderplatz", text(screen, R.id.panel_search_field));

        // the classes of Berlin, the city closest to the place
        assertEquals("[All vehicle classes, Mini, Kleinwagen, Kompaktklasse, Kombi, Transporter, Elektro]", screen.chooseClass("Mini"));
        ((Spinner) screen.activity.findViewById(R.id.panel_spinner_nr_hits)).setSelection(0);

        screen.menu(R.id.search_panel_ok);
        // Index 2 is the third text of the marker at Alexanderplatz: one Mini is free there.
        assertEquals("1 available in your timeframe, e.g. Fiat 500 (3.90 € per hour)", screen.markerAt(ALEXANDERPLATZ).get(2));
        // Spinner position 0, chosen above, is the entry that must give a limit of 10 results.
        assertEquals(10, MapScreen.app(DataManager.class).getMaxResults());
    }

    @Test
    public void timeframeOfThePanelIsSearched() {
        // the station's estate car, booked tomorrow from 8:00 to 12:00 (Berlin), asked for at 9:00
        ZoneId berlin = ZoneId.of("Europe/Berlin");
        // Tomorrow 9:00 in Berlin, moved to the JVM's default zone, because the pickers are fed
        // this zone's fields. With a UTC default they get 8:00 in winter (Berlin UTC+1) and 7:00
        // in summer (UTC+2), on the same date.
        ZonedDateTime nine = LocalDate.now(berlin).plusDays(1).atTime(9, 0).atZone(berlin).withZoneSameInstant(ZoneId.systemDefault());
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.openPanel();
        screen.chooseAddress("alexander");
        screen.chooseClass("Kombi");

        screen.activity.findViewById(R.id.button_begin_date).performClick();
        // Null until a dialog is shown under this tag; the next line then throws
        // NullPointerException.
        DatePickerDialog date = (DatePickerDialog) picked(screen, "Datepickerdialog");
        // The library counts months from 0, like Calendar, so March (month value 3) goes in as 2.
        date.onDayOfMonthSelected(nine.getYear(), nine.getMonthValue() - 1, nine.getDayOfMonth());
        clickOk(date.getView());
        screen.activity.findViewById(R.id.button_begin_time).performClick();
        TimePickerDialog time = (TimePickerDialog) picked(screen, "Timepickerdialog");
        MapScreen.views(time.getView(), RadialPickerLayout.class).get(0).setTime(new Timepoint(nine.getHour(), nine.getMinute()));
        clickOk(time.getView());

        screen.menu(R.id.search_panel_ok);
        assertEquals("No vehicle available in your timeframe", screen.markerAt(ALEXANDERPLATZ).get(2));
    }

    /** On a low screen the class list scrolls, and its rows are reused for other classes. */
    @Test
    @Config(qualifiers = "h320dp")
    public void aReusedClassRowTogglesTheClassItShows() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.openPanel();
        screen.chooseAddress("alexander");
        Button classes = screen.activity.findViewById(R.id.button_car_classes);
        idleUntil(classes::isEnabled);
        classes.performClick();
        ListView list = MapScreen.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        // Scrolls to the last class. With the seven entries seen in the first test, that is
        // position 6, Elektro, so rows made for the top entries are rebound to the bottom ones.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Only rows the list holds now are visited, and the click goes to whichever row currently
        // shows Elektro, whatever class it was first bound to.
        for (CheckedTextView row : MapScreen.views(list, CheckedTextView.class)) {
            if (row.getText().toString().equals("Elektro")) {
                row.performClick();
            }
        }
        // A row that toggled the class it was first made for would leave another name on the
        // button.
        assertEquals("Elektro", classes.getText().toString());
    }

    /** The picker the panel shows (in the platform's fragment manager). */
    private static Object picked(MapScreen screen, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so without idling
        // findFragmentByTag would still give null.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static void clickOk(View picker) {
        for (Button button : MapScreen.views(picker, Button.class)) {
            if (button.getText().toString().equalsIgnoreCase("OK")) {
                button.performClick();
            }
        }
        // Runs what the OK click posted, so the panel holds the picked value before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myLocationButtonPutsTheDevicesPlaceIntoThePanel() {
        MapScreen.allowLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(ZIONSKIRCHPLATZ.latitude);
        here.setLongitude(ZIONSKIRCHPLATZ.longitude);
        // Stamped now, so that it wins when fixes of several providers are compared by time.
        here.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MapScreen screen = MapScreen.start();
        MapScreen.wait(Duration.ofSeconds(2));
        // Moves the map to Alexanderplatz first, so the panel's start address differs from the
        // device's place.
        screen.searchAt("alexander");

        // the panel starts at the map's centre, with its address
        screen.openPanel();
        idleUntil(() -> text(screen, R.id.panel_search_field).equals("Karl-Liebknecht-Straße 13, 10178 Berlin"));
        screen.activity.findViewById(R.id.button_my_location).performClick();
        idleUntil(() -> text(screen, R.id.panel_search_field).equals("Veteranenstraße 10, 10119 Berlin"));

        screen.menu(R.id.search_panel_ok);
        assertEquals(ZIONSKIRCHPLATZ, screen.camera().target);
        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));
    }

    private static String text(MapScreen screen, int id) {
        // Button is a TextView too, so this reads buttons and fields alike; any other view type
        // throws ClassCastException.
        return ((TextView) screen.activity.findViewById(id)).getText().toString();
    }
}
