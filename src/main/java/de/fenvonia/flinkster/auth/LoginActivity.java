/*
 * Reads the number and password from the form and requires both to be non-empty. It builds an
 * Account and sends it through HAL3Client.login with a ResponseReceiver kept in loginReceiver. On
 * the first answer the receiver unregisters itself and closes the progress dialog. It then either
 * makes the returned account current through AccountManager or passes the error to BaseActivity's
 * handleError. onDestroy unregisters a receiver that is still pending, so an answer that arrives
 * after the screen is gone does not reach it.
 */
package de.fenvonia.flinkster.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment;

import javax.inject.Inject;

/**
 * Login with the membership no. or the card no. and the password, which is stored only when asked
 * to. A successful login makes the account current and answers ResultCode.SUCCESS; going on
 * without login answers ResultCode.TRY_OUT with the try-out account current. Back answers
 * RESULT_CANCELED and changes nothing. From here the password can be reset (ResetPasswordDialogFragment).
 */
public class LoginActivity extends BaseActivity {

    /**
     * Filled by LoginActivity$$InjectAdapter, which assigns these fields directly; that is why
     * they are package-private and not private.
     */
    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticManager analyticManager;

    private EditText numberInput;
    private EditText passwordInput;
    private RadioButton cardNumberChoice;
    private CheckBox savePasswordCheck;

    /**
     * Non-null only while a login request awaits its answer. Both the receiver itself and
     * onDestroy reset it to null.
     */
    private ResponseReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // View ids come from the de.fenvonia.flinkster.R class, while the layout and strings come
        // from the imported R.
        numberInput = (EditText) findViewById(de.fenvonia.flinkster.R.id.input_number);
        passwordInput = (EditText) findViewById(de.fenvonia.flinkster.R.id.input_password);
        cardNumberChoice = (RadioButton) findViewById(de.fenvonia.flinkster.R.id.radio_card_no);
        savePasswordCheck = (CheckBox) findViewById(de.fenvonia.flinkster.R.id.check_save_password);

        findViewById(de.fenvonia.flinkster.R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(de.fenvonia.flinkster.R.id.button_try_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored current-account id is cleared before TRY_OUT is answered, so the
                // caller finds the try-out account current. setResult gets the enum ordinal, so
                // reordering ResultCode changes the codes callers receive.
                accountManager.switchAccount(Account.TRYOUT_ACCOUNT);
                setResult(ResultCode.TRY_OUT.ordinal());
                finish();
            }
        });
        findViewById(de.fenvonia.flinkster.R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResetPasswordDialogFragment().show(getSupportFragmentManager(), ResetPasswordDialogFragment.TAG);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticManager.sendScreen(this, "login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void login() {
        // Only the number is trimmed. The password is passed exactly as typed, spaces included.
        String number = numberInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The number is checked first. With both fields empty, only the number field shows an
        // error and nothing is sent.
        if (TextUtils.isEmpty(number)) {
            numberInput.setError(getString(R.string.error_field_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.error_field_empty));
            return;
        }

        boolean cardNumber = cardNumberChoice.isChecked();
        // Depending on the radio choice, the number fills exactly one of the first two constructor
        // arguments and the other gets null. The checkbox state travels with the password.
        Account account = new Account(cardNumber ? null : number, cardNumber ? number : null,
                savePasswordCheck.isChecked(), password);

        showProgressDialog(R.string.login_progress);
        // A new receiver is made for each attempt. Because it removes itself on the first answer,
        // each attempt is handled once.
        loginReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                loginReceiver = null;
                hideProgressDialog();
                // A missing REQUEST_SUCCEEDED extra counts as failure and goes to handleError.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // RESULT is the stored account, updated with the customer info.
                    accountManager.switchAccount((Account) intent.getSerializableExtra("RESULT"));
                    // The LoginActivity.this prefix is required. Inside the anonymous receiver, a
                    // bare setResult would resolve to the receiver's own setResult methods.
                    LoginActivity.this.setResult(ResultCode.SUCCESS.ordinal());
                    LoginActivity.this.finish();
                } else {
                    handleError((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
                }
            }
        };
        // Sent last, after the progress dialog and receiver are set up, so an answer always finds
        // both in place.
        hal3Client.login(new LoginRequest(account), loginReceiver);
    }
}
