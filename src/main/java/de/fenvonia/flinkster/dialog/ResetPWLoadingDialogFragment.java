package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import de.fenvonia.flinkster.bw.R;

/**
 * Shown while the password reset request runs. It cannot be cancelled; ResetPasswordDialogFragment
 * dismisses it when the answer arrives.
 */
public class ResetPWLoadingDialogFragment extends BaseDialogFragment {

    public static final String TAG = "resetPWLoadingDialog";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_reset_pw_loading, null, false);
        setCancelable(false);
        return getDialogBuilder(getActivity())
                .setTitle(getString(R.string.reset_password_title))
                .setView(view)
                .create();
    }
}
