/*
 * Clicking Redeem trims the code and rejects an empty one on the spot. Otherwise it locks the
 * button and shows progress while HAL3Client sends the request with a ResponseReceiver. That
 * receiver unregisters itself, restores the controls and sorts the answer into redeemed, refused
 * or failed, and errorMessage picks the text for a failed request. onDestroyView drops a receiver
 * that is still pending, so no answer reaches views that are gone.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SimpleResponse;
import de.fenvonia.flinkster.api.hal3.requests.RedeemVoucherCodeRequest;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.main.AccountFragment;

import javax.inject.Inject;

/**
 * Asks for a voucher code and redeems it for the current account (Api.redeemVoucherCode). The
 * dialog stays open while the request runs and shows a refused code below the field; a redeemed
 * code closes it, confirms it and reloads the account screen so the raised balance shows.
 */
public class RedeemCouponDialogFragment extends BaseDialogFragment {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;

    private EditText codeField;
    private TextView errorText;
    private ProgressBar progress;
    private Button redeemButton;
    private ResponseReceiver redeemReceiver;

    public RedeemCouponDialogFragment() {
        // Injection in the constructor sets hal3Client and accountManager before onCreateDialog or
        // redeem can use them.
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated without a parent because the AlertDialog hosts it through setView.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_redeem_coupon, null, false);
        codeField = (EditText) view.findViewById(de.fenvonia.flinkster.R.id.edit_voucher_code);
        errorText = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_voucher_error);
        progress = (ProgressBar) view.findViewById(de.fenvonia.flinkster.R.id.progress_redeem);

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.redeem_voucher_title))
                .setView(view)
                .setPositiveButton(getString(R.string.button_redeem), null)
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
                // Set here so a click does not close the dialog before the answer arrives.
                redeemButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // getButton returns the button only once the dialog is showing, which is why this
                // runs in onShow; replacing the click listener also drops the builder's automatic
                // dismiss.
                redeemButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        redeem();
                    }
                });
            }
        });
        return alertDialog;
    }

    private void redeem() {
        String code = codeField.getText().toString().trim();
        // An empty code never reaches the server, and its message appears in errorText just like a
        // server refusal.
        if (code.isEmpty()) {
            showError(getString(R.string.error_field_empty));
            return;
        }

        errorText.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // Disabling the button keeps a second click from starting another request while this one
        // runs; onReceive enables it again.
        redeemButton.setEnabled(false);

        redeemReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver handle only one answer, and clearing
                // redeemReceiver tells onDestroyView that there is nothing left to unregister.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                redeemReceiver = null;
                // With no activity the fragment is detached and its views are no longer shown, so
                // the answer is dropped.
                if (getActivity() == null) {
                    return;
                }
                progress.setVisibility(View.GONE);
                redeemButton.setEnabled(true);

                // There are two levels here. REQUEST_SUCCEEDED says the request itself went
                // through, while SimpleResponse.isSuccess says the code was accepted; a null or
                // unsuccessful response is shown as a refused code.
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    SimpleResponse response = (SimpleResponse) intent.getSerializableExtra("RESULT");
                    if (response != null && response.isSuccess()) {
                        onRedeemed();
                    } else {
                        showError(getString(R.string.redeem_voucher_failed));
                    }
                } else {
                    showError(errorMessage((HAL3Error) intent.getSerializableExtra("RESULT_ERROR")));
                }
            }
        };
        // The voucher is booked on the account that is current at the moment of sending.
        hal3Client.sendRedeemVoucherCode(new RedeemVoucherCodeRequest(code), redeemReceiver, accountManager.getCurrent());
    }

    private void onRedeemed() {
        // The activity is taken before dismiss() removes this fragment, so the confirmation is
        // built on the activity.
        Activity activity = getActivity();
        // The account screen that opened this dialog reloads its balance.
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            // Only account fragments that are still added receive onAccountChange; when none is
            // present, the balance is not refreshed here.
            if (fragment instanceof AccountFragment && fragment.isAdded()) {
                ((AccountFragment) fragment).onAccountChange(accountManager.getCurrent());
            }
        }
        dismiss();
        DialogCreator.createSimpleMessageDialog(activity, activity.getString(R.string.redeem_voucher_success),
                activity.getString(R.string.response_success_title)).show();
    }

    /**
     * The text is chosen in this order: the error's string resource when its id is not 0, then its
     * non-empty fault string, then the generic failure text. For example, id 0 with fault string
     * "expired" yields "expired".
     */
    private String errorMessage(HAL3Error error) {
        if (error == null) {
            return getString(R.string.redeem_voucher_failed);
        }
        if (error.getUserErrorTextId() != 0) {
            return getString(error.getUserErrorTextId());
        }
        if (error.getFaultString() != null && !error.getFaultString().isEmpty()) {
            return error.getFaultString();
        }
        return getString(R.string.redeem_voucher_failed);
    }

    private void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // requireContext() still works in onDestroyView because the fragment stays attached until
        // onDetach.
        if (redeemReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(redeemReceiver);
            redeemReceiver = null;
        }
    }
}
