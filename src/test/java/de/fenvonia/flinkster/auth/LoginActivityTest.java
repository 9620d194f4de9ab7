/*
 * Drives LoginActivity against the server started by StandInServer.ensureRunning. logIn fills the
 * number and password fields and clicks the login button, then each test runs the main looper with
 * idleUntil until the outcome shows. A correct password must finish the activity with
 * ResultCode.SUCCESS and make that customer the account manager's current account. A wrong one
 * must show error_1 from the API module in a snackbar, keep the activity open and leave the
 * try-out account current.
 */
package de.fenvonia.flinkster.auth;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.constants.ResultCode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.StandInTestRunner;

import standin.StandInServer;

@RunWith(StandInTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void customerOfTheServerBecomesCurrentAndCallerGetsSuccess() {
        LoginActivity login = logIn("1000123", "geheim123");

        // The login answers asynchronously; isFinishing becomes true only after finish has been
        // called on the activity.
        idleUntil(login::isFinishing);
        // The result code is compared as the enum's ordinal, so reordering ResultCode would change
        // what callers receive.
        assertEquals(ResultCode.SUCCESS.ordinal(), shadowOf(login).getResultCode());
        assertEquals("1000123", login.accountManager.getCurrent().getCustomerNr());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndKeepsTheTryOutAccount() {
        LoginActivity login = logIn("1000123", "wrong");

        // The snackbar text view exists only once the error has been shown, so its appearance is
        // the signal to stop idling.
        idleUntil(() -> login.findViewById(R.id.snackbar_text) != null);
        TextView error = login.findViewById(R.id.snackbar_text);
        assertEquals(login.getString(de.fenvonia.flinkster.api.R.string.error_1), error.getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(login.accountManager.getCurrent().isTryOutAccount());
    }

    private static LoginActivity logIn(String membershipNo, String password) {
        // setupActivity runs the activity through create, start and resume, so the views exist
        // before the fields are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_number)).setText(membershipNo);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }
}
