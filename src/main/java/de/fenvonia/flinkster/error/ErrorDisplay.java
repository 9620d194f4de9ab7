package de.fenvonia.flinkster.error;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.dialog.ErrorDialog;
import de.fenvonia.flinkster.uimanager.SnackbarManager;

/**
 * Base for error display. Subclasses supply the view the snackbar attaches to, and that view may
 * be null.
 */
public abstract class ErrorDisplay implements IErrorHandler {

    private Context context;

    public ErrorDisplay(Context context) {
        this.context = context;
    }

    @Override
    public void handle(HAL3Error error, String message) {
        // The text is built even when getContentView returns null because its view is gone.
        SnackbarManager.showMultiLinesBar(getContentView(), buildErrorString(error, message), Snackbar.LENGTH_LONG);
    }

    /**
     * Prepare the HAL3Error for a human readable display
     * @param error
     * @param message - if no error object or no text of it is available use this extra message
     * @return a string build on input params
     */
    private String buildErrorString(HAL3Error error, String message) {
        StringBuilder output = new StringBuilder();
        // The extra message is used when there is no error object, or one without any text.
        if (error == null) {
            output.append(message);
        } else {

            // The fault code is compared case-insensitively, and an unavailable server wins over
            // any other text the error carries.
            if (CustomFaultCode.SERVER_UNAVAILABLE.getValue().equalsIgnoreCase(error.getFaultCode())) {
                // this is for a device connectivity problem
                output.append(context.getString(R.string.error_request_timeout));
            } else {

                int errorUserTextId = error.getUserErrorTextId();
                // A text id of 0 means no localized text is attached, so the server's fault string
                // is used instead.
                if (errorUserTextId != 0) {
                    // use our internal localized error text
                    output.append(context.getString(errorUserTextId));
                } else if (!TextUtils.isEmpty(error.getFaultString())) {
                    // we got error information from the server
                    output.append(error.getFaultString());
                } else {
                    // we got no info about the problem
                    output.append(message);
                }

            }
        }

        return output.toString();
    }

    @Override
    public void handleAsDialog(FragmentManager fragmentManager, String title, String message) {
        ErrorDialog.Companion.show(fragmentManager, title, message);
    }

    @Nullable
    protected abstract View getContentView();
}
