/*
 * Screen that confirms a booking for a free-floating vehicle, described by a Car2GoProposal passed
 * in the "bookProposal" intent extra. onCreate closes the screen when that extra is absent;
 * otherwise it fills the views and asks HAL3Client for proposal details. The details receiver adds
 * booking-info views and stores them in infos. The book button requires the terms check, then a
 * login when the account needs one, whose result comes back through onActivityResult, and then
 * submit validates infos and sends the booking. Both receivers are one-shot: each unregisters
 * itself on arrival, or onDestroy unregisters it.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Amount;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.Car2GoProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookCar2GoRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.booking.info.BookingInfoPlace;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.main.WebActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;

import javax.inject.Inject;

@Deprecated
public class ConfirmCar2GoBookingActivity extends BaseActivity {

	private Car2GoProposal proposal;
	private Vehicle vehicle;

	@Inject
	HAL3Client hal3Client;
	@Inject
	FormattingHelper formattingHelper;
	@Inject
	AnalyticManager analyticManager;
	@Inject
	AccountManager accountManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The remark field is an EditText, so the keyboard is kept closed until the user taps into
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_confirm_car2go);

		final Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			proposal = (Car2GoProposal) bundle.getSerializable("bookProposal");

			// The return is needed because the rest of onCreate dereferences proposal and vehicle.
			if (null == proposal) {
				finish();
				return;
			} else {
				vehicle = proposal.getVehicle();
			}
		} else {
			finish();
			return;
		}

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.activity_confirm_c2g_booking);

		setupViews();

		// The dialog stays up until the details receiver hides it, which it does on both success
		// and failure.
		showProgressDialog(R.string.more_book_remarks_label);
		// The receiver is stored before the request is sent, so onDestroy can unregister it if the
		// screen closes before the response arrives.
		proposalDetailsReceiver = createProposalDetailsReceiver();

		final Account account = accountManager.getCurrent();
		hal3Client.getBookingProposalsDetail(new GetBookingProposalDetailsRequest(vehicle.getRentalId()),
				proposalDetailsReceiver, account);

	}

	@Override
	public void onResume() {
		super.onResume();

		analyticManager.sendScreen(this, "booking-new-freefloat");
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a successful login started from the book button, the booking is submitted
		// directly, because the terms check already passed before the login started.
		if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal() && resultCode == ResultCode.SUCCESS.ordinal()) {
			submit();
		} else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE.ordinal() && resultCode == RESULT_OK && infos != null) {
			for (BookingInfo info : infos) {
				if (info instanceof BookingInfoPlace) {
					((BookingInfoPlace) info).getValueView().setText(Autocomplete.getPlaceFromIntent(data).getAddress());
					break;
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Pending receivers are unregistered so that a late response cannot touch a destroyed
		// activity.
		if (confirmBookingReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
			confirmBookingReceiver = null;
		}
		if (proposalDetailsReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(proposalDetailsReceiver);
			proposalDetailsReceiver = null;
		}
		super.onDestroy();
	}

	private void viewBooking(Booking booking) {
		IntentStarter.startBookingList(this);
	}

	// ===========================================================
	// View
	// ===========================================================

	private CheckedTextView acceptCheckView;
	private EditText bookRemarkView;

	/**
	 * Must run after proposal and vehicle are set, because it reads both to fill the labels.
	 */
	private void setupViews() {

		findViewById(de.fenvonia.flinkster.R.id.button_book).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validateTermsChecked()) {
					final Account account = accountManager.getCurrent();

					// No account, or one that needs user input, goes through login for a result.
					// Otherwise the booking is sent at once.
					if (account == null || account.isUserInputRequired()) {
						IntentStarter.startLoginActivityForResult(ConfirmCar2GoBookingActivity.this,
								RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
					} else {
						submit();
					}
				}
			}
		});
		((TextView) findViewById(R.id.text_vehicle_name)).setText(vehicle.displayModelAndBrand(this));

		CostsAndFees costsAndFees = proposal.getCostsAndFees();
		if (costsAndFees != null) {
			Amount rawPrice = costsAndFees.getTimeCost();
			// The time cost is used unless it is missing or its intValue() is 0. In those cases
			// the minimum booking cost is shown instead.
			if (rawPrice == null || rawPrice.amount.intValue() == 0) {
				rawPrice = costsAndFees.getMinBookingCost();
			}
			final String priceString = formattingHelper.minutePriceString(rawPrice);
			((TextView) findViewById(de.fenvonia.flinkster.R.id.text_vehicle_rate)).setText(priceString);
		}

		((TextView) findViewById(R.id.text_vehicle_license)).setText(formattingHelper.licenseString(vehicle));

		bookRemarkView = (EditText) findViewById(de.fenvonia.flinkster.R.id.text_book_remark);
		acceptCheckView = (CheckedTextView) findViewById(de.fenvonia.flinkster.R.id.check_show_remark);

		// This check view is the terms acceptance that validateTermsChecked reads. A click toggles
		// its checked state.
		if (acceptCheckView != null) {
			acceptCheckView.setVisibility(View.VISIBLE);
			acceptCheckView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					acceptCheckView.toggle();
				}
			});
		}

		// The info row opens the in-app WebActivity through its "arg.url" extra, while the terms
		// row below hands its URL to any external viewer through ACTION_VIEW.
		findViewById(de.fenvonia.flinkster.R.id.layout_info).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(ConfirmCar2GoBookingActivity.this, WebActivity.class);
				intent.putExtra("arg.url", getString(R.string.url_c2g_info));
				startActivity(intent);
			}
		});

		findViewById(de.fenvonia.flinkster.R.id.layout_terms).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.url_terms)));
				startActivity(intent);
			}
		});

	}

	/**
	 * When the terms are unchecked, shows a dialog with only an OK button and returns false, so
	 * the caller stops there.
	 */
	private boolean validateTermsChecked() {
		if (!acceptCheckView.isChecked()) {
			new AlertDialog.Builder(this).setTitle(R.string.book_confirm_prompt).setNegativeButton(R.string.button_ok, null).create()
					.show();
			return false;
		}
		return true;
	}

	private ResponseReceiver confirmBookingReceiver;
	private ArrayList<BookingInfo> infos;

	/**
	 * Builds the booking with the remark text, shown on the invoice and with a confirmation email
	 * requested. It sends the booking only if the validator accepts infos together with this
	 * booking; otherwise a snackbar asks for the required info.
	 */
	private void submit() {
		PrefillBooking book = new PrefillBooking();

		book.setShowBookingTextInInvoice(true);
		book.setBookingText(bookRemarkView.getText().toString());

		book.setSendConfirmationEmail(true);

		BookingInfoValidator validator = new BookingInfoValidator();
		if (validator.validateBookingInfo(infos, book)) {
			showProgressDialog(R.string.confirm_c2g_booking_label);

			// A fresh receiver replaces any earlier one before the request goes out, so only one
			// confirm response is listened for.
			confirmBookingReceiver = createConfirmBookingReceiver();

			final Account account = accountManager.getCurrent();
			hal3Client.bookCar2Go(new BookCar2GoRequest(proposal.getVehicle().getRentalId(), book), confirmBookingReceiver, account);
		} else {
			SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
		}

	}

	private ResponseReceiver createConfirmBookingReceiver() {
		// Unregisters a still-pending receiver so that repeated submits do not leave stale
		// listeners behind.
		if (confirmBookingReceiver != null) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(confirmBookingReceiver);
		}

		return new ResponseReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// The receiver unregisters itself and clears the field, so onDestroy does not try
				// to unregister it again.
				LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
				confirmBookingReceiver = null;

				// A missing "REQUEST_SUCCEEDED" extra defaults to false and counts as a failure.
				// On success, "RESULT" carries the serialized response.
				boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
				hideProgressDialog();

				if (success) {
					BookCar2GoResponse response = (BookCar2GoResponse) intent.getSerializableExtra("RESULT");
					viewBooking(response.getBooking());
				} else {
					handleError(intent);
				}

			}

		};
	}

	private ResponseReceiver proposalDetailsReceiver;

	private ResponseReceiver createProposalDetailsReceiver() {
		// Unregisters any earlier details receiver so that only the newest one handles the
		// response.
		if (proposalDetailsReceiver != null) {
			LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(proposalDetailsReceiver);
		}

		return new ResponseReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// One-shot, like the confirm receiver: it unregisters itself and clears the field
				// before handling the result.
				LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
				proposalDetailsReceiver = null;

				boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

				if (success) {
					GetBookingProposalDetailsResponse response = (GetBookingProposalDetailsResponse) intent
							.getSerializableExtra("RESULT");
					ConfirmBookingViewHelper confirmBookingViewHelper = new ConfirmBookingViewHelper();
					ViewGroup parent = (ViewGroup) findViewById(de.fenvonia.flinkster.R.id.book_info_list);

					// The info views are added under book_info_list, and the returned list becomes
					// infos, which submit validates and onActivityResult searches for a place
					// field.
					infos = confirmBookingViewHelper.addInfoViews(response.getInfoSubmission(), parent, bookRemarkView, getLayoutInflater());
				} else {
					handleError(intent);
				}

				// Unlike the confirm receiver, the dialog is hidden only after the views are built
				// or the error is handled.
				hideProgressDialog();
			}
		};
	}

}
