package de.fenvonia.flinkster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.damage.DamageActivity;
import de.fenvonia.flinkster.main.BaseMainActivity;

/**
 * Starts the app's screens that are opened from several places.
 */
public class IntentStarter {

    /**
     * Opens the main screen. A main screen already running comes to the front with the screens
     * above it closed.
     */
    public static void startMainActivity(Activity activity) {
        activity.startActivity(mainActivityIntent(activity));
    }

    /**
     * Opens the main screen on the booking list.
     */
    public static void startBookingList(Activity activity) {
        Intent intent = mainActivityIntent(activity);
        intent.putExtra(IntentKeys.NAV_ITEM.name(), de.fenvonia.flinkster.R.id.nav_item_bookings);
        activity.startActivity(intent);
    }

    /**
     * The login screen answers ResultCode.SUCCESS or ResultCode.TRY_OUT (as ordinal) to the
     * activity, also when a fragment asks for the login.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * Opens the damages of the vehicle.
     */
    public static void startDamageActivity(Activity activity, Vehicle vehicle) {
        DamageActivity.Companion.start(activity, vehicle);
    }

    /**
     * Opens the dialer with the hotline's number.
     */
    public static void startCallActivity(Context context) {
        Uri number = Uri.parse("tel:" + context.getString(R.string.car_remote_hotline));
        context.startActivity(new Intent(Intent.ACTION_DIAL, number));
    }

    private static Intent mainActivityIntent(Activity activity) {
        Intent intent = new Intent(activity, BaseMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
