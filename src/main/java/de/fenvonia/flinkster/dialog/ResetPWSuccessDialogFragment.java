/*
 * newInstance puts the hash into the fragment's arguments. onCreateDialog reads it back and passes
 * it to VerifySMSActivity when the single button is clicked.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.fenvonia.flinkster.auth.VerifySMSActivity;
import de.fenvonia.flinkster.bw.R;

/**
 * Tells that the SMS code was sent and leads to the screen where it is entered, with the hash
 * that the server answered for this reset.
 */
public class ResetPWSuccessDialogFragment extends BaseDialogFragment {

    public static final String TAG = "resetPWSuccessDialog";
    private static final String ARG_HASH = "hash";

    /**
     * Arguments survive the fragment being recreated by the system, unlike a constructor
     * parameter, so this factory is how the dialog gets its hash.
     */
    public static ResetPWSuccessDialogFragment newInstance(String hash) {
        ResetPWSuccessDialogFragment fragment = new ResetPWSuccessDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_HASH, hash);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This reads the hash that newInstance stored; a fragment created without newInstance has
        // no arguments here.
        final String hash = getArguments().getString(ARG_HASH);
        return getDialogBuilder(getActivity())
                .setTitle(getString(R.string.reset_password_success_title))
                .setMessage(getString(R.string.reset_password_success_message))
                .setPositiveButton(getString(R.string.button_enter_code), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VerifySMSActivity.start(getActivity(), hash);
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
