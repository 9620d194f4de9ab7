/*
 * Gives the app's dialog fragments their AlertDialog builder through DialogCreator, so fragments
 * and the static dialogs start from the same builder.
 */
package de.fenvonia.flinkster.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected AlertDialog.Builder getDialogBuilder(Context context) {
        return DialogCreator.getDialogBuilder(context);
    }
}
