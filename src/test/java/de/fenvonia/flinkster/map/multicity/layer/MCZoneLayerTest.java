/*
 * Draws the map view for real into a bitmap and reads single pixels to see whether the
 * free-floating zone covers them. A pixel equal to GROUND means nothing was drawn there.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.main.MapScreen;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import standin.StandInTestRunner;

/** Drawn for real, to see the zone on the map. */
@RunWith(StandInTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MCZoneLayerTest {

    /** The ground of the stand-in map where nothing is drawn. */
    static final int GROUND = 0xffe8e6df;

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @After
    public void closeScreens() {
        MapScreen.closeAll();
    }

    @Test
    public void freeFloatingZoneIsDrawnOverTheMap() {
        MapScreen screen = MapScreen.start();
        MapScreen.allowLocation();
        screen.searchAt("brandenburger");
        screen.zoomOut();
        // Two zoom steps make both test points visible. Waiting for the search to end gives the
        // zone time to be drawn.
        screen.zoomOut();
        idleUntil(() -> !screen.searching());

        // inside the zone near its southern edge, and north of its northern edge
        assertNotEquals(GROUND, pixel(screen, new LatLng(52.4950, 13.3700)));
        assertEquals(GROUND, pixel(screen, new LatLng(52.5480, 13.3400)));
    }

    /**
     * Renders the whole map view into an ARGB bitmap of its own size and converts the place to
     * screen coordinates. getPixel throws if the point lies outside the bitmap.
     */
    private static int pixel(MapScreen screen, LatLng place) {
        View map = screen.map.getView();
        Bitmap picture = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(picture));
        Point at = screen.onScreen(place);
        return picture.getPixel(at.x, at.y);
    }
}
