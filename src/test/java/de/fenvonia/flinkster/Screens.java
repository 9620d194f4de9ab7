package de.fenvonia.flinkster;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import de.fenvonia.flinkster.auth.LoginActivity;
import de.fenvonia.flinkster.main.BaseMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps through the app's own screens that several tests take.
 */
public final class Screens {

    private Screens() {
    }

    /** Logs in on the login screen (password saved) and waits until the screen closes. */
    public static void logIn(String membershipNo, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_number)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        idleUntil(login::isFinishing);
    }

    /** The main screen as the launcher opens it, switched to a navigation item. */
    public static BaseMainActivity mainScreen(int navItem) {
        BaseMainActivity main = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(navItem, 0);
        return main;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Presses a button of an alert dialog (which answers the press through the main looper). */
    public static void press(Dialog dialog, int whichButton) {
        ((AlertDialog) dialog).getButton(whichButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a showing dialog with this message (title and message of a dialog are looked at). */
    public static Dialog dialogSaying(String message) {
        try {
            idleUntil(() -> showing(message) != null);
        } catch (AssertionError e) {
            StringBuilder seen = new StringBuilder();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                seen.append(d.isShowing() ? "\n showing: " : "\n gone: ").append(message(d));
            }
            throw new AssertionError("no dialog says \"" + message + "\"; dialogs:" + seen);
        }
        return showing(message);
    }

    private static Dialog showing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && message.equals(message(d))) {
                return d;
            }
        }
        return null;
    }

    /** The message of a dialog; null if it has none. */
    public static String message(Dialog dialog) {
        TextView view = dialog.findViewById(android.R.id.message);
        return view == null ? null : view.getText().toString();
    }
}
