/*
 * Every way out of the dialog ends in onDismiss, which finishes the hosting activity. Built from
 * getDialogBuilder, it offers three buttons: the positive one logs an analytics event and opens
 * the store page of this app's own package, the neutral one only closes the dialog, and the
 * negative one logs an event and stores the opt-out flag.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.bw.R;

import javax.inject.Inject;

/**
 * Asks a customer who gave the best rating to rate the app in the store. "Never" stores
 * {@link LegacyPrefKeys#NO_RATE_APP_POP_UP}, so the question is not asked again. However the
 * dialog is closed, it finishes the activity that shows it (the feedback screen).
 */
public class RateAppDialogFragment extends BaseDialogFragment {

    @Inject
    SharedPreferences preferences;
    @Inject
    AnalyticManager analyticManager;

    public RateAppDialogFragment() {
        // Fields are injected from the application's object graph as soon as the fragment is
        // constructed, so analyticManager and preferences are set before any button can be
        // clicked.
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(R.string.rate_app_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analyticManager.sendEvent("rate-app", "now");
                        openStore();
                    }
                })
                .setNeutralButton(R.string.rate_app_later, null)
                .setNegativeButton(R.string.rate_app_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        analyticManager.sendEvent("rate-app", "never");
                        // The key is the enum constant's name(); apply() writes the preference in
                        // the background, so the dialog closes without waiting for the disk.
                        preferences.edit().putBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(), true).apply();
                    }
                });
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The fragment can already be detached from its activity here, and then there is no
        // activity to finish.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void openStore() {
        // The market: scheme is handled by an installed store app, and the package name makes the
        // link point to this app itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on this device: nothing to open
        }
    }
}
