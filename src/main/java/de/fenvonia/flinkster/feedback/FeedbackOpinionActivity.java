/*
 * Adds the user's like and dislike text to a customer feedback object taken from the launching
 * intent and posts it through HAL3Client. It then either offers the rate-app dialog or finishes.
 * The screen is reported to analytics on every resume, and the injected fields are filled by
 * FeedbackOpinionActivity$$InjectAdapter.
 */
package de.fenvonia.flinkster.feedback;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.dialog.RateAppDialogFragment;

import javax.inject.Inject;

public class FeedbackOpinionActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Package-private, so the inject adapter in this package can assign these fields directly.
	 */
	@Inject
	HAL3Client hal3Client;
	@Inject
	SharedPreferences preferences;
	@Inject
	AnalyticManager analyticManager;

	private View buttonSend;
	private View buttonCancel;
	private EditText likeText;
	private EditText dislikeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback_opinion);

		buttonSend = findViewById(de.fenvonia.flinkster.R.id.opinion_send);
		buttonSend.setOnClickListener(this);

		buttonCancel = findViewById(de.fenvonia.flinkster.R.id.opinion_cancel);
		buttonCancel.setOnClickListener(this);

		likeText = (EditText) findViewById(de.fenvonia.flinkster.R.id.opinion_like);
		dislikeText = (EditText) findViewById(de.fenvonia.flinkster.R.id.opinion_dislike);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs each time the activity returns to the foreground, so the screen is
		// reported again every time.
		analyticManager.sendScreen(this, "feedback-text");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click on either the send or the cancel view prepares and posts the feedback.
		if (id == de.fenvonia.flinkster.R.id.opinion_send || id == de.fenvonia.flinkster.R.id.opinion_cancel) {
				CustomerFeedback customerFeedback = prepareFeedback();

				hal3Client.postCustomerFeedbackCarRental(customerFeedback);

				// The rate-app dialog appears only for the best rating when the preference flag is
				// unset; a missing key counts as false. In that case the activity stays open,
				// otherwise it finishes.
				if (customerFeedback.hasBestRating() && !preferences.getBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(),false)){
					new RateAppDialogFragment().show(getSupportFragmentManager(),"rateAppDialog");
				}
				else finish();
		}
	}

	/**
	 * fetch the CustomerFeedback object from the intent and then add the dislike
	 * and/or like text to it.
	 *
	 * @return the prepared object
	 */
	private CustomerFeedback prepareFeedback() {
		Intent intent = getIntent();
		// Requires the launching intent to carry a CustomerFeedback under this key, since its
		// ratings are used right away.
		CustomerFeedback customerFeedback = (CustomerFeedback) intent.getSerializableExtra(IntentKeys.CUSTOMER_FEEDBACK.name());

		String likeString = likeText.getText().toString().trim();
		// The text is trimmed first, so input like "  " counts as empty and leaves the existing
		// like value unchanged.
		if (!TextUtils.isEmpty(likeString)){
			customerFeedback.getRatings().setLike(likeString);
		}

		String dislikeString = dislikeText.getText().toString().trim();
		if (!TextUtils.isEmpty(dislikeString)){
			customerFeedback.getRatings().setDislike(dislikeString);
		}

		return customerFeedback;
	}
}
