/*
 * The send button's click is rebound in onShow, so that requestReset can validate both fields,
 * show the loading dialog and send the request with a fresh ResponseReceiver. That receiver closes
 * the loading dialog. It then either replaces this dialog with the success dialog or hands the
 * HAL3Error to showError, whose choice of text goes through the error handler and errorText. The
 * FragmentManager taken before the request is used for every later dialog.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.ResetPasswordTwoFactorRequest;
import de.fenvonia.flinkster.api.hal3.responses.ResetPasswordTwoFactorResponse;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.error.TwoFactorPasswordResetErrorHandler;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * First step of the password reset from the login screen: membership number and e-mail address
 * go to Api.resetPasswordTwoFactor, which sends an SMS code. While the request runs
 * ResetPWLoadingDialogFragment is shown; on success ResetPWSuccessDialogFragment leads on to
 * the code entry. Errors are shown as dialogs, with the texts of TwoFactorPasswordResetErrorHandler
 * where it knows the error code, and this dialog stays open for a correction.
 */
public class ResetPasswordDialogFragment extends BaseDialogFragment {

    public static final String TAG = "resetPasswordDialog";

    @Inject
    HAL3Client hal3Client;

    private EditText membershipNoField;
    private EditText emailField;
    private ResponseReceiver resetReceiver;

    public ResetPasswordDialogFragment() {
        // Constructor injection sets hal3Client before onCreateDialog or requestReset can use it.
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reset_password, null, false);
        membershipNoField = (EditText) view.findViewById(de.fenvonia.flinkster.R.id.edit_membership_no);
        emailField = (EditText) view.findViewById(de.fenvonia.flinkster.R.id.edit_email);

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.reset_password_title))
                .setMessage(getString(R.string.reset_password_message))
                .setView(view)
                .setPositiveButton(getString(R.string.button_send_code), null)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set here so the dialog stays open until the server has answered.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestReset();
                    }
                });
            }
        });
        return alertDialog;
    }

    private void requestReset() {
        String membershipNo = membershipNoField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Fields are checked in order and only the first empty one gets an error, so an empty
        // membership number hides a missing e-mail until the next click; neither case sends a
        // request.
        if (membershipNo.isEmpty()) {
            membershipNoField.setError(getString(R.string.error_field_empty));
            return;
        }
        if (email.isEmpty()) {
            emailField.setError(getString(R.string.error_field_empty));
            return;
        }

        // The manager is captured now because getParentFragmentManager() throws once this fragment
        // is no longer attached, and the receiver still needs it after dismiss() to show the
        // success dialog.
        final FragmentManager fragmentManager = getParentFragmentManager();
        final ResetPWLoadingDialogFragment loadingDialog = new ResetPWLoadingDialogFragment();
        // The loading dialog cannot be cancelled, so it stays until the receiver dismisses it.
        loadingDialog.show(fragmentManager, ResetPWLoadingDialogFragment.TAG);

        // A receiver from an earlier click is unregistered, so only the answer to the latest
        // request is handled.
        if (resetReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(resetReceiver);
        }
        resetReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                resetReceiver = null;

                // The loading dialog is closed before the isAdded check, so it disappears even
                // when this dialog is gone. The state-loss variant avoids an exception when the
                // answer arrives after the activity has saved its state.
                loadingDialog.dismissAllowingStateLoss();
                if (!isAdded()) {
                    return;
                }

                // REQUEST_SUCCEEDED only says the call went through; isSmsSent decides whether the
                // reset really started. A false value gets the generic request error, and this
                // dialog stays open.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    ResetPasswordTwoFactorResponse response = (ResetPasswordTwoFactorResponse) intent.getSerializableExtra("RESULT");
                    if (response.isSmsSent()) {
                        // This dialog closes first, then the success dialog carries the hash from
                        // the answer on to the code entry.
                        dismiss();
                        ResetPWSuccessDialogFragment.newInstance(response.getHash()).show(fragmentManager, ResetPWSuccessDialogFragment.TAG);
                    } else {
                        ErrorDialog.Companion.show(fragmentManager, getString(R.string.error_title), getString(R.string.error_request));
                    }
                } else {
                    showError(fragmentManager, (HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
                }
            }
        };
        hal3Client.resetPasswordTwoFactor(new ResetPasswordTwoFactorRequest(membershipNo, email), resetReceiver);
    }

    private void showError(final FragmentManager fragmentManager, HAL3Error error) {
        // Without an error object there is nothing to classify, so the generic title and message
        // are shown.
        if (error == null) {
            ErrorDialog.Companion.show(fragmentManager, getString(R.string.error_title), getString(R.string.error_request));
            return;
        }
        // The first lambda receives string resource ids for title and message. The second receives
        // an error that errorText turns into a message under the generic title. Both return
        // Unit.INSTANCE because they implement Kotlin functions from Java.
        TwoFactorPasswordResetErrorHandler.INSTANCE.handleError(error,
                (titleId, messageId) -> {
                    ErrorDialog.Companion.show(fragmentManager, getString(titleId), getString(messageId));
                    return Unit.INSTANCE;
                },
                fallback -> {
                    ErrorDialog.Companion.show(fragmentManager, getString(R.string.error_title), errorText(fallback));
                    return Unit.INSTANCE;
                });
    }

    /**
     * The text is chosen in this order: the error's string resource when its id is not 0, then a
     * non-empty fault string, then the generic request error. For example, id 0 with a null fault
     * string gives the generic text.
     */
    private String errorText(HAL3Error error) {
        if (error.getUserErrorTextId() != 0) {
            return getString(error.getUserErrorTextId());
        }
        if (error.getFaultString() != null && !error.getFaultString().isEmpty()) {
            return error.getFaultString();
        }
        return getString(R.string.error_request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering on view destruction keeps a late answer from being handled by a dialog
        // whose views are destroyed.
        if (resetReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(resetReceiver);
            resetReceiver = null;
        }
    }
}
