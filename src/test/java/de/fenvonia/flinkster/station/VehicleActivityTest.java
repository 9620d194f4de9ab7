/*
 * Opens the vehicle screen with the extras the station screen's details action passes, and checks
 * the name, the loaded image, the detail rows and the damage screen. A second test starts it
 * without a vehicle and expects it to finish at once. open logs in and runs the full activity
 * setup, and text reads a TextView by id.
 */
package de.fenvonia.flinkster.station;

import static de.fenvonia.flinkster.AppFlow.startedBy;
import static de.fenvonia.flinkster.AppFlow.views;
import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import de.fenvonia.flinkster.AppFlow;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

@RunWith(StandInTestRunner.class)
public class VehicleActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    /** With the extras the station screen's details action passes. */
    @Test
    public void showsImageAndDetailRowsAndLeadsToTheDamages() {
        VehicleActivity screen = open("1001", "2001");

        assertEquals("VW Golf", text(screen, R.id.text_car_name));
        ImageView image = screen.findViewById(R.id.image_car);
        // The image loads asynchronously, so the test waits for a BitmapDrawable and then expects
        // it to be 320 pixels wide.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        StringBuilder rows = new StringBuilder();
        for (TextView row : views(screen.findViewById(R.id.layout_details), TextView.class)) {
            // Header views get "=" and value views get "; ", so the header "Class" followed by its
            // value gives "Class=Kompaktklasse; ". The rows are read in view order.
            rows.append(row.getText()).append(row.getId() == R.id.text_header ? "=" : "; ");
        }
        assertEquals("Class=Kompaktklasse; Seats=5; Doors=5; Colour=blau; Fuel=Benzin; Fuel level=80%; ", rows.toString());

        screen.findViewById(R.id.layout_damage).performClick();
        Vehicle shown = (Vehicle) startedBy(screen, DamageActivity.class).getSerializableExtra(IntentKeys.VEHICLE.name());
        assertEquals("2001", shown.getVehicleUID());
    }

    /** Started without the vehicle (no extras at all, or only the station's uid), the screen closes. */
    @Test
    public void withoutAVehicleTheScreenCloses() {
        // create is enough here, because the screen must already be finishing right after onCreate
        // when no vehicle is present.
        assertTrue(Robolectric.buildActivity(VehicleActivity.class, new Intent()).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(VehicleActivity.class, new Intent().putExtra(IntentKeys.STATION_UID.name(), "1001"))
                .create().get().isFinishing());
    }

    private static VehicleActivity open(String stationUid, String vehicleUid) {
        AppFlow.logIn("1000123", "geheim123");
        // Passes the station uid under its IntentKeys name and the vehicle object under "vehicle",
        // then runs setup through create, start and resume.
        return Robolectric.buildActivity(VehicleActivity.class, new Intent().putExtra(IntentKeys.STATION_UID.name(), stationUid)
                .putExtra("vehicle", AppFlow.vehicle(stationUid, vehicleUid))).setup().get();
    }

    private static String text(VehicleActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
