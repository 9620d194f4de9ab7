/*
 * Runs the password reset end to end against the server started by StandInServer.ensureRunning,
 * through dialogs on LoginActivity and then on VerifySMSActivity. openReset clicks the
 * forgot-password button, waits for the reset dialog and submits a number and address through
 * send. The dialogs that follow are found by their fragment tags or by their text through
 * Screens.dialogSaying. lastSmsCode reads the code back from the server's list of sent messages,
 * so no test relies on a fixed code. Each server answer arrives asynchronously, which is why the
 * tests wait with idleUntil.
 */
package de.fenvonia.flinkster.auth;

import static de.fenvonia.flinkster.MainLooper.idleUntil;
import static de.fenvonia.flinkster.Screens.dialogSaying;
import static de.fenvonia.flinkster.Screens.press;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.dialog.ResetPWLoadingDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPWSuccessDialogFragment;
import de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.StandInServer;
import standin.StandInTestRunner;

/**
 * The password reset from the login screen: membership no. and e-mail, the SMS, then its code on
 * the code screen. The error texts must say what the server's error codes mean.
 */
@RunWith(StandInTestRunner.class)
public class PasswordResetTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.ensureRunning();
    }

    @Test
    public void theCodeFromTheSmsConfirmsTheResetAndAWrongOneIsRefused() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        openReset(login, "1000123", "anna.schmidt@example.org");
        // Running the pending transactions makes the loading dialog's fragment findable at once,
        // while the request is still under way.
        login.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(ResetPWLoadingDialogFragment.TAG));

        idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag(ResetPWSuccessDialogFragment.TAG) != null);
        press(dialogSaying(login.getString(R.string.reset_password_success_message)), DialogInterface.BUTTON_POSITIVE);
        // Pressing OK starts the code screen. Its Intent is taken from the shadow and used to
        // build VerifySMSActivity with the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        VerifySMSActivity codeScreen = Robolectric.buildActivity(VerifySMSActivity.class, next).setup().get();
        String code = lastSmsCode("+49 170 1234567");

        // The wrong code only has to differ from the real one: it is 000000, or 111111 when the
        // real code happens to be 000000.
        enterCode(codeScreen, code.equals("000000") ? "111111" : "000000");
        dialogSaying("The SMS code is wrong. Please check it and try again.");

        enterCode(codeScreen, code);
        press(dialogSaying(codeScreen.getString(R.string.verify_sms_success)), DialogInterface.BUTTON_POSITIVE);
        // Once the right code is accepted and its dialog confirmed, the code screen closes itself.
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void resetErrorsSayWhatWentWrong() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The membership number exists, but this address does not belong to it.
        AlertDialog reset = openReset(login, "1000123", "someone.else@example.org");
        dialogSaying("The membership number and e-mail address do not match.");
        // After an error the reset dialog stays open, so send can reuse it for the next tries.
        assertTrue(reset.isShowing());
        // For this account the server answers that no mobile number is stored.
        send(reset, "1000789", "lena.fischer@example.org");
        dialogSaying("No mobile number is stored for your account, so no SMS code can be sent.");

        send(reset, "1000456", "thomas.weber@muster-gmbh.example");
        idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag(ResetPWSuccessDialogFragment.TAG) != null);
        press(dialogSaying(login.getString(R.string.reset_password_success_message)), DialogInterface.BUTTON_POSITIVE);
        VerifySMSActivity codeScreen = Robolectric.buildActivity(VerifySMSActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Chosen the same way as in the first test, so it always differs from the code that was
        // actually sent.
        String wrong = lastSmsCode("+49 151 7654321").equals("000000") ? "111111" : "000000";
        // Three wrong attempts, each followed by closing its error dialog. After that even the
        // correct code must be refused with the too-often message.
        for (int i = 0; i < 3; i++) {
            enterCode(codeScreen, wrong);
            // Waits for this attempt's error dialog, which is taken as the screen's first
            // fragment.
            idleUntil(() -> !codeScreen.getSupportFragmentManager().getFragments().isEmpty());
            ((DialogFragment) codeScreen.getSupportFragmentManager().getFragments().get(0)).dismiss();
            // dismiss only queues a fragment transaction; running it now removes the dialog, so
            // the next wait cannot pass at once on the old one.
            codeScreen.getSupportFragmentManager().executePendingTransactions();
        }
        enterCode(codeScreen, lastSmsCode("+49 151 7654321"));
        dialogSaying("The code was entered wrongly too often. Please request a new one.");
    }

    /** Opens the reset from the login screen and sends the membership no. and e-mail. */
    private static AlertDialog openReset(LoginActivity login, String membershipNo, String email) {
        // The reset dialog is a DialogFragment. Its AlertDialog is pulled out of it so that send
        // can reach the dialog's fields and button.
        login.findViewById(R.id.button_forgot_password).performClick();
        idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag(ResetPasswordDialogFragment.TAG) != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag(ResetPasswordDialogFragment.TAG)).getDialog();
        send(dialog, membershipNo, email);
        return dialog;
    }

    private static void send(AlertDialog reset, String membershipNo, String email) {
        ((EditText) reset.findViewById(R.id.edit_membership_no)).setText(membershipNo);
        ((EditText) reset.findViewById(R.id.edit_email)).setText(email);
        // the dialog sets this button's listener itself, so the press acts at once
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void enterCode(VerifySMSActivity codeScreen, String code) {
        ((EditText) codeScreen.findViewById(R.id.edit_sms_code)).setText(code);
        // The code is checked only after this click, and the server's answer comes back
        // asynchronously.
        codeScreen.findViewById(R.id.button_verify_code).performClick();
    }

    private static String lastSmsCode(String mobile) {
        List<String> sent = StandInServer.ensureRunning().messagesSent();
        // Searches from the newest message backwards, so after several resets the latest code to
        // that number is found.
        for (int i = sent.size() - 1; i >= 0; i--) {
            // Pattern.quote makes the plus sign and spaces of the number literal, and the lazy .*?
            // picks the first six-digit run after the recipient tag.
            Matcher m = Pattern.compile("\\[SMS to " + Pattern.quote(mobile) + "\\] .*?(\\d{6})").matcher(sent.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        // Fails the test when no SMS to that number was ever sent.
        throw new AssertionError("no SMS to " + mobile);
    }
}
