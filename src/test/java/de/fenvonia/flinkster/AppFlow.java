package de.fenvonia.flinkster;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dagger.ObjectGraph;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehiclesByStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/**
 * Steps the tests share: logging in through the login screen, following the app from one
 * screen to the next, waiting for the stand-in server's answers.
 */
public final class AppFlow {

    private AppFlow() {
    }

    /** The object of the app's graph its screens get. */
    public static <T> T graph(Class<T> type) {
        try {
            Field field = FlinksterAPIApplication.class.getDeclaredField("applicationGraph");
            field.setAccessible(true);
            return ((ObjectGraph) field.get(null)).get(type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the search timeframe, as the map's search panel does. */
    public static void searchTimeframe(Calendar begin, Calendar end) {
        graph(SearchSettings.class).setBegin(begin);
        graph(SearchSettings.class).setEnd(end);
    }

    /** Logs in on the login screen; the account becomes current. */
    public static void logIn(String membershipNo, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_number)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
    }

    /** Starts the next activity the screen starts, with its intent. */
    public static <A extends Activity> A follow(Activity from, Class<A> next) {
        Intent intent = startedBy(from, next);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The intent of the next activity the screen starts. */
    public static Intent startedBy(Activity from, Class<?> next) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(next.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The text of the snackbar the screen shows. */
    public static String snackbar(Activity screen) {
        idleUntil(() -> screen.findViewById(R.id.snackbar_text) != null);
        return ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** Picks the date (in the device's time zone) in the picker the button opens. */
    public static void pickDate(Activity screen, View button, Calendar date) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) shown(screen, "Datepickerdialog");
        picker.getOnDateSetListener().onDateSet(picker, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        picker.dismiss();
    }

    /** Picks the time (in the device's time zone) in the picker the button opens. */
    public static void pickTime(Activity screen, View button, Calendar time) {
        button.performClick();
        TimePickerDialog picker = (TimePickerDialog) shown(screen, "Timepickerdialog");
        picker.getOnTimeSetListener().onTimeSet(picker, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0);
        picker.dismiss();
    }

    private static Object shown(Activity screen, String tag) {
        idleUntil(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        return screen.getFragmentManager().findFragmentByTag(tag);
    }

    /** A time of day in the service's zone (as its data), days after today, on a device calendar. */
    public static Calendar at(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(LocalDate.now(ZoneId.of("Europe/Berlin")).plusDays(days).atTime(hour, minute)
                .atZone(ZoneId.of("Europe/Berlin")).toInstant().toEpochMilli());
        return c;
    }

    /** All views of the type below the root, in layout order. */
    public static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(views(group.getChildAt(i), type));
            }
        }
        return found;
    }

    /** The result of a HAL3 call, which must succeed. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<ResponseReceiver> call) {
        Intent[] answer = new Intent[1];
        call.accept(new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                answer[0] = intent;
            }
        });
        idleUntil(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0].getSerializableExtra("RESULT_ERROR")),
                answer[0].getBooleanExtra("REQUEST_SUCCEEDED", false));
        return (T) answer[0].getSerializableExtra("RESULT");
    }

    /** The station as the server sends it in full (as the map has it from a search). */
    public static Station station(String uid) {
        GetStationResponse response = answer(r -> graph(HAL3Client.class).getStation(new GetStationRequest(uid), r,
                graph(AccountManager.class).getCurrent()));
        return response.getStation();
    }

    /** The vehicle from its station's list, as the station screen has it. */
    public static Vehicle vehicle(String stationUid, String vehicleUid) {
        GetVehiclesByStationResponse list = answer(r -> graph(HAL3Client.class).getVehiclesByStation(
                new GetVehiclesByStationRequest(stationUid), r, graph(AccountManager.class).getCurrent()));
        for (Vehicle vehicle : list.getVehicles()) {
            if (vehicle.getVehicleUID().equals(vehicleUid)) {
                return vehicle;
            }
        }
        throw new AssertionError("no vehicle " + vehicleUid + " at station " + stationUid);
    }

    /** The current account's open booking of the vehicle (beginning at begin, unless null), as the server lists it. */
    public static Booking listedBooking(String vehicleUid, Calendar begin) {
        Account account = graph(AccountManager.class).getCurrent();
        for (int page = 1; ; page++) {
            GetBookingListRequest request = new GetBookingListRequest(false, page);
            GetBookingListResponse response = answer(r -> graph(HAL3Client.class).getBookingList(request, r, account));
            if (response.getOpenBookings() == null || response.getOpenBookings().isEmpty()) {
                throw new AssertionError("the server lists no booking of vehicle " + vehicleUid);
            }
            for (Booking booking : response.getOpenBookings()) {
                if (booking.getVehicle().getVehicleUID().equals(vehicleUid)
                        && (begin == null || booking.begin().getTimeInMillis() == begin.getTimeInMillis())) {
                    return booking;
                }
            }
        }
    }
}
