/*
 * Checks on the map screen that switching off the free-floating layer removes that vehicle's
 * marker while station markers remain. It also checks that the choice survives a restart through
 * the launcher, and that switching the layer back on brings the marker back without a new search.
 * closeAll runs after each test to tear down the started main screens and clear the static search
 * settings.
 */
package de.fenvonia.flinkster.fragments;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.main.MapScreen;

import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class LayerPickerFragmentTest {

    /**
     * A station marker, used to show that stations still appear while free-floating vehicles are
     * off.
     */
    static final LatLng ALEXANDERPLATZ = new LatLng(52.5226, 13.4120);
    /** The free-floating Renault Zoe. */
    static final LatLng ZIONSKIRCHPLATZ = new LatLng(52.5291, 13.4010);

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        MapScreen.closeAll();
    }

    @Test
    public void layerSwitchedOffLosesItsMarkersUntilSwitchedOnAgain() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("alexander");
        assertEquals("Renault Zoe", screen.markerAt(ZIONSKIRCHPLATZ).get(0));

        screen.switchLayer("Free-floating vehicles");
        // An empty list means no info window opened where the vehicle stood.
        assertEquals(Collections.emptyList(), screen.tapAfterSearch(ZIONSKIRCHPLATZ));
        assertEquals("Berlin Alexanderplatz", screen.markerAt(ALEXANDERPLATZ).get(0));

        // the choice is kept for the next start; switched on, the layer searches where the map is
        MapScreen.closeAll();
        // start and closeAll both clear the in-memory search settings, so the layer still being
        // off after the restart must come from stored state.
        MapScreen again = MapScreen.start();
        again.searchAt("alexander");
        assertEquals(Collections.emptyList(), again.tapAfterSearch(ZIONSKIRCHPLATZ));
        // There is no new searchAt here: switching the layer on alone fills the marker at the
        // current map position.
        again.switchLayer("Free-floating vehicles");
        assertEquals("Renault Zoe", again.markerAt(ZIONSKIRCHPLATZ).get(0));
    }
}
