/*
 * Shows a Material snackbar whose message may wrap over several lines instead of being cut to one.
 */
package de.fenvonia.flinkster.uimanager;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.R;

public final class SnackbarManager {


    public static void showMultiLinesBar(View anchor, String message, int duration) {
        // A null anchor shows nothing and reports nothing.
        if (anchor != null) {
            Snackbar snackbar = Snackbar.make(anchor, message, duration);
            // snackbar_text is the message TextView inside the Snackbar's view, and clearing
            // single-line mode on it lets long messages wrap.
            final TextView lblTextSnack = snackbar.getView().findViewById(R.id.snackbar_text);
            lblTextSnack.setSingleLine(false);
            snackbar.show();
        }
    }
}
