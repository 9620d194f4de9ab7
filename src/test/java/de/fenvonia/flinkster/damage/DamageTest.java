/*
 * Tests the damage screens of a vehicle with Robolectric activity controllers. damagesOf fetches a
 * vehicle of station 1001 from the server, builds its vehicle screen and follows the started
 * intent into DamageActivity; categoriesFrom goes on from there to DamageCategoriesActivity. Each
 * screen is built from the intent the previous one started, and the helpers idle the main looper
 * until the loaded views show. logIn must come first, since the vehicle request uses the current
 * account. The report test fills in DamageReportActivity, attaches generated pictures through a
 * faked gallery result, and restarts the damage screen to find the new entry at the top.
 */
package de.fenvonia.flinkster.damage;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static de.fenvonia.flinkster.Screens.dialogSaying;
import static de.fenvonia.flinkster.Screens.logIn;
import static de.fenvonia.flinkster.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.damagecategories.DamageCategoriesActivity;
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportActivity;
import de.fenvonia.flinkster.damage.damagereport.phone.DamageReportPhoneActivity;
import de.fenvonia.flinkster.station.VehicleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The damages of a vehicle from its vehicle screen, and a new report: by phone for a critical
 * category, otherwise in the app with a description and pictures. Each test takes a vehicle of
 * its own, as reports stay on the server.
 */
@RunWith(StandInTestRunner.class)
public class DamageTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void vehicleScreenListsItsDamagesWithTheirPictures() {
        logIn("1000123", "geheim123");
        DamageActivity damages = damagesOf("2001").get();

        LinearLayout list = damages.findViewById(R.id.layout_damages);
        // Vehicle 2001 has two damages on the server, with one and two pictures.
        assertEquals(2, list.getChildCount());
        assertDamage(list.getChildAt(0), "Kratzer an der Fahrertür, ca. 10 cm", 1);
        assertDamage(list.getChildAt(1), "Kleine Delle am hinteren Kotflügel rechts", 2);
        assertFalse(damages.findViewById(R.id.text_no_damages).isShown());
    }

    @Test
    public void aCriticalDamageIsReportedByPhone() {
        logIn("1000123", "geheim123");
        DamageCategoriesActivity categories = categoriesFrom(damagesOf("2002"));
        RecyclerView rows = categories.findViewById(R.id.recycler_view);
        // The server is expected to offer eight categories.
        assertEquals(8, rows.getAdapter().getItemCount());

        // This category must lead to the phone report, checked by the class name of the next
        // intent.
        row(rows, "Steinschlag in der Frontscheibe").performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(DamageReportPhoneActivity.class.getName(), next.getComponent().getClassName());

        DamageReportPhoneActivity phone = Robolectric.buildActivity(DamageReportPhoneActivity.class, next).setup().get();
        phone.findViewById(R.id.button_report_damage).performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the hotline number from the app's strings as a tel: URI.
        assertEquals("tel:" + phone.getString(R.string.car_remote_hotline), dial.getDataString());
    }

    @Test
    public void aReportInTheAppNeedsADescriptionAndThenShowsInTheList() throws IOException {
        logIn("1000123", "geheim123");
        ActivityController<DamageActivity> damages = damagesOf("2003");
        LinearLayout list = damages.get().findViewById(R.id.layout_damages);
        // Counted before reporting, so the new damage shows as exactly one more row.
        int before = list.getChildCount();
        DamageCategoriesActivity categories = categoriesFrom(damages);
        RecyclerView rows = categories.findViewById(R.id.recycler_view);
        row(rows, "Kratzer").performClick();
        DamageReportActivity report = Robolectric.buildActivity(DamageReportActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup().get();

        // Sending with an empty description must set the error on the input layout.
        report.findViewById(R.id.button_report_damage).performClick();
        assertEquals(report.getString(R.string.empty_description_error),
                ((TextInputLayout) report.findViewById(R.id.textinputlayout_description)).getError().toString());

        // nanoTime makes the description differ on every run, so the new row cannot match an
        // earlier report.
        String description = "Kratzer am Tankdeckel, " + System.nanoTime();
        ((EditText) report.findViewById(R.id.textinput_description)).setText(description);
        attachPicture(report, Color.RED);
        attachPicture(report, Color.BLUE);
        report.findViewById(R.id.button_report_damage).performClick();
        // Confirming the success dialog must finish both the report and the categories screen.
        press(dialogSaying(report.getString(R.string.report_damage_success)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(report.isFinishing());
        assertTrue(categories.isFinishing());

        // Restarting the paused and stopped damage screen reloads its list; the new damage must
        // come first, with its two pictures.
        damages.restart().start().resume();
        idleUntil(() -> list.getChildCount() == before + 1);
        assertDamage(list.getChildAt(0), description, 2);
    }

    /** The damage screen as the vehicle screen of a vehicle of station 1001 opens it. */
    private static ActivityController<DamageActivity> damagesOf(String vehicleUid) {
        Intent intent = new Intent(FlinksterAPIApplication.instance, VehicleActivity.class);
        intent.putExtra(IntentKeys.STATION_UID.name(), "1001");
        intent.putExtra("vehicle", vehicleOfStation("1001", vehicleUid));
        VehicleActivity vehicleScreen = Robolectric.buildActivity(VehicleActivity.class, intent).setup().get();
        // The click only records the started intent, and the damage screen is then built from it.
        vehicleScreen.findViewById(R.id.layout_damage).performClick();

        ActivityController<DamageActivity> damages = Robolectric.buildActivity(DamageActivity.class,
                shadowOf(vehicleScreen).getNextStartedActivity()).setup();
        View progress = damages.get().findViewById(R.id.progress_damages);
        // The damages count as loaded once the progress view is gone.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        return damages;
    }

    /** The station's vehicle as the station screen gets it from the server. */
    private static Vehicle vehicleOfStation(String stationUid, String vehicleUid) {
        // An array, so the anonymous receiver can set the result; a uid that is not on the station
        // is never found.
        Vehicle[] found = new Vehicle[1];
        new HAL3Client().getVehiclesByStation(new GetVehiclesByStationRequest(stationUid), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The response comes in the RESULT extra; if several vehicles match, the last one
                // is kept.
                for (Vehicle v : ((GetVehiclesByStationResponse) intent.getSerializableExtra("RESULT")).getVehicles()) {
                    if (v.getVehicleUID().equals(vehicleUid)) {
                        found[0] = v;
                    }
                }
            }
        }, new AccountManager().getCurrent());
        idleUntil(() -> found[0] != null);
        return found[0];
    }

    /** Leaves the damage screen for the categories, once they are loaded. */
    private static DamageCategoriesActivity categoriesFrom(ActivityController<DamageActivity> damages) {
        damages.get().findViewById(R.id.button_new_damage).performClick();
        Intent next = shadowOf(damages.get()).getNextStartedActivity();
        // Pausing and stopping the damage screen lets the later restart in the report test run its
        // restart path.
        damages.pause().stop();
        DamageCategoriesActivity categories = Robolectric.buildActivity(DamageCategoriesActivity.class, next).setup().get();
        RecyclerView rows = categories.findViewById(R.id.recycler_view);
        // Waits until categories are loaded and the first row is bound.
        idleUntil(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        return categories;
    }

    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // Idling lets the scroll lay out the row at position i before its holder is read.
            shadowOf(Looper.getMainLooper()).idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.text_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no category " + title);
    }

    /** Adds a picture from the gallery: add, choose "select", and the gallery answers a picture. */
    private static void attachPicture(DamageReportActivity report, int color) throws IOException {
        // The name is built from the color's hex value, so each picture gets its own file.
        File file = new File(report.getCacheDir(), "picture-" + Integer.toHexString(color) + ".png");
        // A 64 by 48 image in a single color, written as a PNG to the cache directory.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        report.findViewById(R.id.add_picture_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_layout).performClick();
        // The select choice starts a pick intent for a result; answering it with the file's URI
        // plays the gallery's part.
        ShadowActivity.IntentForResult gallery = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(report).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void assertDamage(View row, String description, int pictures) {
        assertEquals(description, ((TextView) row.findViewById(R.id.text_damage_description)).getText().toString());
        // The number of pictures is the item count of the row's pager adapter.
        assertEquals(pictures, pager(row).getAdapter().getCount());
    }

    /** The row's picture pager (each row gives it an id of its own). */
    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // Depth-first search through child groups; for a view that is not a group the loop does
        // not run, and null is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
            if (pager != null) {
                return pager;
            }
        }
        return null;
    }
}
