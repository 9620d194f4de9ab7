/*
 * Asks for a star rating of one booking and hands it on to FeedbackOpinionActivity as a
 * CustomerFeedback. The booking uid travels in the fragment arguments, so it survives re-creation.
 * The Next button's listener replaces the default one once the dialog is shown, so a click without
 * a rating leaves the dialog open. A rating of at least 1 sends an analytics event, starts the
 * opinion screen and closes the dialog.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.feedback.FeedbackOpinionActivity;

import javax.inject.Inject;

/**
 * Asks for a rating of the rental of one booking (1 to 5 stars). With a rating the customer goes
 * on to {@link FeedbackOpinionActivity}, which adds what was liked and disliked and posts the
 * feedback. "Not now" closes the dialog without feedback.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {

    /**
     * This is filled by the injection in the constructor, and the Next click uses it.
     */
    @Inject
    AnalyticManager analyticManager;

    /**
     * The uid goes into the arguments, not a field, because the system re-creates fragments with
     * the no-argument constructor and restores only the arguments.
     */
    public static FeedbackDialogFragment newInstance(String bookingUid) {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        args.putString("bookingUid", bookingUid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Injecting here also covers fragments that the system re-creates, since it calls this public
     * constructor.
     */
    public FeedbackDialogFragment() {
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This needs an instance made by newInstance. Without arguments, getArguments() is null
        // and this line throws.
        final String bookingUid = getArguments().getString("bookingUid");

        // The root is null because the AlertDialog hosts the view through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feedback, null, false);
        final RatingBar ratingBar = (RatingBar) view.findViewById(de.fenvonia.flinkster.R.id.rating_bar);

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(R.string.feedback_title)
                .setView(view)
                .setPositiveButton(R.string.feedback_next, null)
                .setNegativeButton(R.string.feedback_not_now, null);
        // The dialog is created here but not shown; the fragment shows the returned dialog.
        final AlertDialog alertDialog = builder.create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set here so that a click without a rating keeps the dialog open.
                Button nextButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The float rating is rounded, so 0.4 stars gives 0 and is refused, while
                        // 0.5 gives 1.
                        int rating = Math.round(ratingBar.getRating());
                        // Returning without dismiss keeps the dialog open until a star is chosen.
                        if (rating < 1) {
                            return;
                        }
                        analyticManager.sendEvent("feedback", "rated");
                        Intent intent = new Intent(getActivity(), FeedbackOpinionActivity.class);
                        // CustomerFeedback carries the booking uid and the rounded rating, from 1
                        // to 5.
                        intent.putExtra(IntentKeys.CUSTOMER_FEEDBACK.name(), new CustomerFeedback(bookingUid, rating));
                        startActivity(intent);
                        // Dismissing after starting the activity closes the dialog, so it does not
                        // show again when the opinion screen returns.
                        dismiss();
                    }
                });
            }
        });
        return alertDialog;
    }
}
