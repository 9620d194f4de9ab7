package de.fenvonia.flinkster.main;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.app.Dialog;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.StartupActivity;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import dagger.ObjectGraph;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen as a user meets it: started from the launcher, the map searched by address
 * through the search panel and the Places screen, markers tapped where they stand.
 */
public final class MapScreen {

    private static final List<ActivityController<BaseMainActivity>> STARTED = new ArrayList<>();

    public final BaseMainActivity activity;
    public final SearchMapFragment map;

    private MapScreen(BaseMainActivity activity) {
        this.activity = activity;
        this.map = (SearchMapFragment) activity.getSupportFragmentManager().findFragmentByTag("nav." + R.id.nav_item_map);
        idleUntil(() -> map.map != null);
    }

    /** Location access granted to the app, as after the system's permission dialog. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logs in on the login screen as a user does; the account becomes the current one. */
    public static void logIn(String membershipNo, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_number)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
    }

    /** An object of the app's graph (HAL3 client, account manager), the one its screens get. */
    public static <T> T app(Class<T> type) {
        try {
            Field graph = FlinksterAPIApplication.class.getDeclaredField("applicationGraph");
            graph.setAccessible(true);
            return ((ObjectGraph) graph.get(null)).get(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The result of a call of the app's HAL3 client for the current account, which must succeed. */
    @SuppressWarnings("unchecked")
    public static <T> T call(BiConsumer<ResponseReceiver, Account> call) {
        Intent[] answer = new Intent[1];
        call.accept(new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                answer[0] = intent;
            }
        }, app(AccountManager.class).getCurrent());
        idleUntil(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0].getSerializableExtra("RESULT_ERROR")), answer[0].getBooleanExtra("REQUEST_SUCCEEDED", false));
        return (T) answer[0].getSerializableExtra("RESULT");
    }

    /** The current account books the free-floating vehicle, from now with an open end. */
    public static Booking bookFreeFloating(String vehicleUid) {
        BookCar2GoResponse booked = call((r, a) -> app(HAL3Client.class).bookCar2Go(new BookMulticityRequest(vehicleUid, new PrefillBooking()), r, a));
        return booked.getBooking();
    }

    public static void cancel(Booking booking) {
        call((r, a) -> app(HAL3Client.class).cancelBooking(new CancelBookingRequest(booking), r, a));
    }

    /** The launcher, then the main screen it opens, as in a new process. */
    public static MapScreen start() {
        forgetStatic("com.google.android.material.snackbar.SnackbarManager", "snackbarManager");
        forgetStatic(SearchSettings.class.getName(), "searchSettings");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
        Intent next = shadowOf(startup).getNextStartedActivity();
        ActivityController<BaseMainActivity> controller = Robolectric.buildActivity(BaseMainActivity.class, next).setup();
        STARTED.add(controller);
        return new MapScreen(controller.get());
    }

    /**
     * Closes the main screens of the test, so that they no longer hear the app's events, and drops
     * the search settings (classes, timeframe) it chose, which would outlive it in a static field.
     */
    public static void closeAll() {
        for (ActivityController<BaseMainActivity> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        forgetStatic(SearchSettings.class.getName(), "searchSettings");
    }

    /**
     * Robolectric keeps static fields from test to test where a new process would start without
     * them: the search settings of the last test, Material's snackbar queue (a snackbar left by an
     * earlier test, its timeout dropped with the looper, would hold back every new one).
     */
    private static void forgetStatic(String className, String field) {
        try {
            Field instance = Class.forName(className).getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public CameraPosition camera() {
        return map.map.getCameraPosition();
    }

    /** The map's own zoom-out button. */
    public void zoomOut() {
        clickMapButton("Zoom out");
    }

    /** A button the map shows itself, by its description. */
    public void clickMapButton(String description) {
        find(map.getView(), description).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the snackbars shown. */
    public List<String> snackbars() {
        List<String> texts = new ArrayList<>();
        for (TextView text : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.getId() == R.id.snackbar_text) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    public boolean searching() {
        return activity.findViewById(R.id.progress_wheel).getVisibility() == View.VISIBLE;
    }

    /** Opens the layer picker (menu layer) and switches the layer with the label. */
    public void switchLayer(String label) {
        menu(R.id.menu_layer);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) map.getChildFragmentManager().findFragmentByTag("layer.dialog");
        for (CheckedTextView check : views(picker.getDialog().getWindow().getDecorView(), CheckedTextView.class)) {
            if (check.getText().toString().equals(label)) {
                check.performClick();
            }
        }
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of the type below the root, in layout order. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The time passes, e.g. until the delayed location request or the next error. */
    public static void wait(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    public void menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
    }

    /** Opens the search panel (menu search). */
    public void openPanel() {
        menu(R.id.menu_search);
        assertTrue("the panel opens", activity.findViewById(R.id.search_panel_content).isShown());
    }

    /** Taps the panel's address field, types into the Places screen and picks the first match. */
    public void chooseAddress(String typed) {
        activity.findViewById(R.id.panel_search_field).performClick();
        ShadowActivity.IntentForResult places = shadowOf(activity).getNextStartedActivityForResult();
        AutocompleteActivity autocomplete = Robolectric.buildActivity(AutocompleteActivity.class, places.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) autocomplete.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(typed);
        ListView list = (ListView) root.getChildAt(1);
        idleUntil(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(places.intent, shadowOf(autocomplete).getResultCode(), shadowOf(autocomplete).getResultIntent());
    }

    /** Picks the class in the panel's class dialog; the dialog's list before. */
    public String chooseClass(String name) {
        Button classes = activity.findViewById(R.id.button_car_classes);
        idleUntil(classes::isEnabled);
        classes.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog.getWindow().getDecorView();
        idleUntil(() -> !views(list, CheckedTextView.class).isEmpty());
        String shown = views(list, CheckedTextView.class).stream().map(item -> item.getText().toString())
                .collect(Collectors.toList()).toString();
        for (CheckedTextView item : views(list, CheckedTextView.class)) {
            if (item.getText().toString().equals(name)) {
                item.performClick();
            }
        }
        dialog.dismiss();
        assertEquals(name, classes.getText().toString());
        return shown;
    }

    /** The panel's search applied (menu ok); the map goes there and searches. */
    public void searchAt(String typed) {
        openPanel();
        chooseAddress(typed);
        menu(R.id.search_panel_ok);
    }

    /** Where the place is on the map view. */
    public Point onScreen(LatLng place) {
        return map.map.getProjection().toScreenLocation(place);
    }

    /** A finger tap on the map at the middle of a marker standing on the place (images of 48 px). */
    public void tap(LatLng place) {
        Point at = onScreen(place);
        at.y -= 24;
        tap(map.getView(), at);
    }

    /** A finger tap on the view at the point. */
    public static void tap(View view, Point at) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The open info window of the map, or null. */
    public View infoWindow() {
        return infoWindow(map.getView());
    }

    /** The open info window of the map view, or null. */
    private static View infoWindow(View mapView) {
        ViewGroup view = (ViewGroup) mapView;
        for (int i = 0; i < view.getChildCount(); i++) {
            if ("Info window".contentEquals(String.valueOf(view.getChildAt(i).getContentDescription()))) {
                return view.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the open info window (empty when none is open). */
    public List<String> infoTexts() {
        return infoTexts(map.getView());
    }

    /** The texts of the map view's open info window (empty when none is open). */
    public static List<String> infoTexts(View mapView) {
        View window = infoWindow(mapView);
        return window == null ? new ArrayList<>() : texts(window);
    }

    /** The non-empty texts below the view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Taps the place once the search has ended: the texts of the window that opens (none: empty),
     * once the search the tap starts has ended (the map centres the tapped marker).
     */
    public List<String> tapAfterSearch(LatLng place) {
        idleUntil(() -> !searching());
        tap(place);
        idleUntil(() -> !searching());
        return infoTexts();
    }

    /** Clicks the open info window; the screen it opens. */
    public Intent clickInfoWindow() {
        infoWindow().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the place until its marker's window opens (the search answers meanwhile); its texts. */
    public List<String> markerAt(LatLng place) {
        idleUntil(() -> !tapAfterSearch(place).isEmpty());
        return infoTexts();
    }
}
