/*
 * Sends the SMS code, together with the hash from the launching intent, through HAL3Client and
 * waits for the answer on a ResponseReceiver held in verifyReceiver. The answer is handled three
 * ways. A confirmed code shows a message, and dismissing it closes the screen. An unconfirmed code
 * shows the generic failure dialog. A failed request goes to showError. At most one receiver is
 * kept: a new attempt and onDestroy both unregister the pending one.
 */
package de.fenvonia.flinkster.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.ResetPasswordVerifySMSCodeRequest;
import de.fenvonia.flinkster.api.hal3.responses.ResetPasswordVerifySMSCodeResponse;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.error.TwoFactorPasswordResetErrorHandler;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Second step of the password reset: the code from the SMS goes with the reset's hash to
 * Api.passwordResetVerifySMSCode. A confirmed code ends the reset (the service mails a link to
 * set the new password); errors are shown with the texts of TwoFactorPasswordResetErrorHandler
 * and the code can be entered again.
 */
public class VerifySMSActivity extends BaseActivity {

    /** The hash that Api.resetPasswordTwoFactor answered. */
    public static final String EXTRA_HASH = "reset.hash";

    @Inject
    HAL3Client hal3Client;

    /**
     * Read once in onCreate from EXTRA_HASH. If the intent lacks that extra it is null and is sent
     * that way.
     */
    private String hash;
    private EditText codeField;
    private ResponseReceiver verifyReceiver;

    /**
     * Opening the screen through this method puts the hash under EXTRA_HASH, the key onCreate
     * reads.
     */
    public static void start(Context context, String hash) {
        Intent intent = new Intent(context, VerifySMSActivity.class);
        intent.putExtra(EXTRA_HASH, hash);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_sms);
        setTitle(getString(R.string.activity_verify_sms));

        hash = getIntent().getStringExtra(EXTRA_HASH);
        codeField = (EditText) findViewById(de.fenvonia.flinkster.R.id.edit_sms_code);
        findViewById(de.fenvonia.flinkster.R.id.button_verify_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    private void verifyCode() {
        // Trimmed before the empty check, so a code made only of spaces counts as empty and
        // nothing is sent.
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError(getString(R.string.error_field_empty));
            return;
        }

        showProgressDialog(R.string.verify_sms_progress);
        // Drops a receiver still waiting from an earlier tap, so an old answer cannot close the
        // dialog or report on a newer attempt.
        unregisterVerifyReceiver();
        verifyReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Removes itself on the first answer and clears the field, so
                // unregisterVerifyReceiver will not try to unregister it again.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                verifyReceiver = null;
                hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    ResetPasswordVerifySMSCodeResponse response = (ResetPasswordVerifySMSCodeResponse) intent.getSerializableExtra("RESULT");
                    // A successful request whose code is not confirmed shows the same generic
                    // failure text that showError uses for a null error.
                    if (response.isCodeVerified()) {
                        onCodeVerified();
                    } else {
                        handleErrorAsDialog(getString(R.string.error_title), getString(R.string.verify_sms_failed));
                    }
                } else {
                    showError((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
                }
            }
        };
        hal3Client.resetPasswordVerifySMSCode(new ResetPasswordVerifySMSCodeRequest(hash, code), verifyReceiver);
    }

    private void onCodeVerified() {
        Dialog dialog = DialogCreator.createSimpleMessageDialog(this, getString(R.string.verify_sms_success),
                getString(R.string.verify_sms_success_title));
        // The reset is done; this screen closes once the message is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * A null error never reaches the handler. Otherwise TwoFactorPasswordResetErrorHandler either
     * picks a title and message resource pair, shown as a dialog, or hands back an error for
     * BaseActivity's handleError.
     */
    private void showError(HAL3Error error) {
        if (error == null) {
            handleErrorAsDialog(getString(R.string.error_title), getString(R.string.verify_sms_failed));
            return;
        }
        TwoFactorPasswordResetErrorHandler.INSTANCE.handleError(error,
                (titleId, messageId) -> {
                    handleErrorAsDialog(getString(titleId), getString(messageId));
                    // The handler's callbacks are Kotlin functions that return Unit, so each
                    // lambda returns Unit.INSTANCE.
                    return Unit.INSTANCE;
                },
                fallback -> {
                    handleError(fallback);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Called before every new request and from onDestroy. A null field means no request is
     * pending, so nothing is unregistered.
     */
    private void unregisterVerifyReceiver() {
        if (verifyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(verifyReceiver);
            verifyReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means an answer that arrives later is not delivered
        // to this destroyed screen.
        unregisterVerifyReceiver();
        super.onDestroy();
    }
}
