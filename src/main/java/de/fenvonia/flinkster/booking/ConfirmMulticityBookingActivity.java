/*
 * Confirms the booking of a free-floating vehicle from a serialized proposal passed in the
 * launching intent. On creation it requests the proposal details, whose answer adds extra
 * booking-info input views. It also fills in the vehicle name, the license, an optional minute
 * price and a membership-card chooser. Pressing book sends the user to login when no usable
 * account exists, then validates the entries and posts a booking request. Each network call
 * answers through a ResponseReceiver that unregisters itself on its first delivery. A successful
 * booking leads to the booking list, and a failure leads to handleError.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityRawProposal;
import de.fenvonia.flinkster.api.hal3.model.multicity.proposal.MulticityVehicle;
import de.fenvonia.flinkster.api.hal3.requests.BookMulticityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.responses.BookCar2GoResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingProposalDetailsResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.booking.info.BookingInfoPlace;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.station.MulticityVehicleActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;
import java.util.Iterator;

import javax.inject.Inject;

public class ConfirmMulticityBookingActivity extends BaseActivity {

    @Inject
    HAL3Client hal3Client;

    @Inject
    BookingStore bookingStore;

    @Inject
    FormattingHelper formattingHelper;

    @Inject
    AccountManager accountManager;

    @Inject
    AnalyticManager analyticManager;

    /**
     * Set once in onCreate from the intent extra. Every request and vehicle label below reads the
     * vehicle from it.
     */
    private MulticityRawProposal proposal;

    /**
     * Its text becomes the booking text on submit, and it is also handed to the info-view helper
     * when the details arrive.
     */
    private EditText bookRemarkView;
    /**
     * These two views are only looked up when the customer info has a card list, and the chooser
     * is only shown when at least two cards remain.
     */
    private CardView selectMembershipCard;
    private Spinner cardSpinner;

    /**
     * Kept so it can be unregistered when replaced or in onDestroy, and set back to null once it
     * has delivered.
     */
    private ResponseReceiver confirmBookingReceiver;
    private ResponseReceiver proposalDetailsReceiver;
    /**
     * Booking-info entries built from the proposal details response. They stay null until that
     * response succeeds.
     */
    private ArrayList<BookingInfo> infos;
    /**
     * Cards from the customer info, minus the filtered uid. Being non-null also stops
     * setupCardsView from filling the spinner a second time.
     */
    private ArrayList<MembershipCard> membershipCards;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_confirm_multicity);
        // This must come before fetchAdditionalData and setupViews, because both read proposal.
        proposal = (MulticityRawProposal) getIntent().getExtras().getSerializable("multicityBookProposal");
        fetchAdditionalData();
        setUpActionBar();
        setupViews();
    }

    @Override protected void onResume() {
        super.onResume();
        analyticManager.sendScreen(this, "booking-new-freefloat");
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login that the book button started succeeds, the submission it interrupted is
        // resumed.
        if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal() && resultCode == ResultCode.SUCCESS.ordinal()) {
            checkAndSubmit();
        } else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE.ordinal() && resultCode == RESULT_OK && infos != null) {
            for (BookingInfo info : infos) {
                if (info instanceof BookingInfoPlace) {
                    ((BookingInfoPlace) info).getValueView().setText(Autocomplete.getPlaceFromIntent(data).getAddress());
                    break;
                }
            }
        }
    }

    @Override public void onDestroy() {
        // Unregistering a pending booking receiver keeps a late response from running against this
        // destroyed activity.
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
            confirmBookingReceiver = null;
        }
        super.onDestroy();
    }

    private void setUpActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle(R.string.activity_confirm_c2g_booking);
    }

    private void viewBooking(Booking booking) {
        // The booking argument is not read. The store is reset and the booking list is opened
        // instead.
        bookingStore.reset();
        IntentStarter.startBookingList(this);
    }

    private void setupViews() {
        MulticityVehicle vehicle = proposal.getValue().getMulticityVehicle();
        de.fenvonia.flinkster.api.hal3.model.multicity.proposal.Booking bookingInfo = proposal.getValue().getBookingInfo();

        // Cards are set up first, since checkAndSubmit reads membershipCards and cardSpinner when
        // the book button is pressed.
        setupCardsView();

        View buttonBook = findViewById(de.fenvonia.flinkster.R.id.button_book);
        buttonBook.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Account account = accountManager.getCurrent();
                // A missing account, or one that needs user input, goes through login. When login
                // succeeds, onActivityResult calls checkAndSubmit.
                if (account == null || account.isUserInputRequired()) {
                    IntentStarter.startLoginActivityForResult(ConfirmMulticityBookingActivity.this, RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
                } else {
                    checkAndSubmit();
                }
            }
        });
        View buttonDetails = findViewById(de.fenvonia.flinkster.R.id.button_vehicle_details);
        buttonDetails.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The dialog stays open until the receiver from createVehicleReceiver hides it, on
                // success or on error.
                showProgressDialog(R.string.button_vehicle_details);
                hal3Client.getVehicle(
                        new GetVehicleRequest(proposal.getValue().getMulticityVehicle().getUid()),
                        createVehicleReceiver(proposal),
                        accountManager.getCurrent()
                );
            }
        });

        TextView textVehicleName = (TextView) findViewById(R.id.text_vehicle_name);
        textVehicleName.setText(vehicle.getName());

        boolean priceEnabled = getResources().getBoolean(R.bool.free_float_price_enable);
        // The price is shown only if the resource flag is on and the proposal carries booking
        // info. For example, a cost of 0.29 with currency EUR is passed to minutePriceString, and
        // the result is shown in the rate view.
        if (bookingInfo != null && priceEnabled) {
            double minutePrice = bookingInfo.getCost();
            String currency = bookingInfo.getCurrency();

            String price = formattingHelper.minutePriceString(minutePrice, currency);

            TextView textVehicleRate = (TextView) findViewById(de.fenvonia.flinkster.R.id.text_vehicle_rate);
            textVehicleRate.setText(price);
        }

        TextView textVehicleLicense = (TextView) findViewById(R.id.text_vehicle_license);
        textVehicleLicense.setText(vehicle.getLicense());

        bookRemarkView = (EditText) findViewById(de.fenvonia.flinkster.R.id.text_book_remark);
    }

    private void setupCardsView() {
        Account account = accountManager.getCurrent();
        CustomerInfo info = account.getCustomerInfo();
        // Returns early if there is no customer info or the cards were already loaded, so repeated
        // calls do not filter again or rebind the spinner.
        if (info == null || membershipCards != null) {
            return;
        }

        membershipCards = info.getMembershipCards();
        if (membershipCards == null) {
            return;
        }

        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would throw.
        Iterator<MembershipCard> iterator = membershipCards.iterator();
        while(iterator.hasNext()) {
            MembershipCard card = iterator.next();
            if (card.getUid().equals("2944848")) {
                iterator.remove();
            }
        }

        selectMembershipCard = (CardView) findViewById(de.fenvonia.flinkster.R.id.select_membership_card);
        cardSpinner = (Spinner) findViewById(de.fenvonia.flinkster.R.id.spinner_cards);

        // dont allow to choose if there is only one
        if (membershipCards.size() <= 1) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One card layout serves both the closed spinner and its dropdown rows, showing the
        // formatted card number and the description.
        ArrayAdapter<MembershipCard> arrayAdapter = new ArrayAdapter<MembershipCard>(this, R.layout.booking_info_card, membershipCards) {
            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
            }

            @Override public View getView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
            }

            private View getCardView(int position, View convertView, ViewGroup parent) {
                MembershipCard card = getItem(position);
                View view = convertView;
                // A recycled convertView is reused. Otherwise the row is inflated with
                // attachToRoot false, because the spinner adds the view itself.
                if (view == null) {
                    view = inflater.inflate(R.layout.booking_info_card, parent, false);
                }
                String cardNrFormat = getString(R.string.card_nr_format);
                ((TextView) view.findViewById(de.fenvonia.flinkster.R.id.label_nr)).setText(String.format(cardNrFormat, card.getNumber()));
                ((TextView) view.findViewById(de.fenvonia.flinkster.R.id.label_desc)).setText(card.getDescription());
                return view;
            }
        };
        cardSpinner.setAdapter(arrayAdapter);
        // The chooser only becomes visible here, that is, only when two or more cards remain after
        // filtering.
        selectMembershipCard.setVisibility(View.VISIBLE);
    }

    private ResponseReceiver createVehicleReceiver(final MulticityRawProposal proposal) {
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first delivery means each receiver serves exactly one
                // vehicle request.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    GetVehicleResponse response = (GetVehicleResponse) intent.getSerializableExtra("RESULT");
                    Intent i = new Intent(context, MulticityVehicleActivity.class);
                    i.putExtra("proposal", proposal);
                    // Hands the proposal, its station uid and the fetched vehicle to the vehicle
                    // screen.
                    i.putExtra(IntentKeys.STATION_UID.name(), proposal.getValue().getMulticityVehicle().getStationUid());
                    i.putExtra("vehicle", response.getVehicle());
                    startActivity(i);
                } else {
                    handleError(intent);
                }
                // Runs after either branch, so the dialog also closes when handleError is called.
                hideProgressDialog();
            }
        };
    }

    private void fetchAdditionalData() {
        // The details receiver hides this dialog, whether the request succeeds or fails.
        showProgressDialog(R.string.more_book_remarks_label);
        proposalDetailsReceiver = createProposalDetailsReceiver();
        Account account = accountManager.getCurrent();
        GetBookingProposalDetailsRequest request = new GetBookingProposalDetailsRequest(proposal.getValue().getMulticityVehicle().getRentalObjectID());
        hal3Client.getBookingProposalsDetail(request, proposalDetailsReceiver, account);
    }

    private void checkAndSubmit() {
        Account account = accountManager.getCurrent();

        PrefillBooking prefill = new PrefillBooking();
        // Every booking puts the remark on the invoice and asks for a confirmation email.
        prefill.setShowBookingTextInInvoice(true);
        prefill.setBookingText(bookRemarkView.getText().toString());
        prefill.setSendConfirmationEmail(true);

        // With one card or none, no card uid is set. With more than one, the uid of the card
        // selected in the spinner is sent.
        if (membershipCards != null && membershipCards.size() > 1) {
            MembershipCard card = (MembershipCard) cardSpinner.getSelectedItem();
            if (card != null) {
                prefill.setMembershipCardUID(card.getUid());
            } else {
                SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
            }
        }

        // If the validator rejects infos for this prefill, no request is sent and the user sees
        // the required-info message.
        if (!new BookingInfoValidator().validateBookingInfo(infos, prefill)) {
            SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.booking_info_required), Snackbar.LENGTH_LONG);
            return;
        }

        showProgressDialog(R.string.confirm_c2g_booking_label);
        // Creating the receiver unregisters any earlier one first, so a repeated submit replaces
        // the pending receiver instead of adding a second one.
        confirmBookingReceiver = createConfirmBookingReceiver();
        BookMulticityRequest request = new BookMulticityRequest(proposal.getValue().getMulticityVehicle().getUid(), prefill);
        hal3Client.bookCar2Go(request, confirmBookingReceiver, account);
    }

    private ResponseReceiver createConfirmBookingReceiver() {
        // An earlier receiver that is still registered is dropped so that only the newest
        // request's answer is handled.
        if (confirmBookingReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(confirmBookingReceiver);
        }
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
                // Cleared so that onDestroy does not try to unregister it again.
                confirmBookingReceiver = null;
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                // The dialog is hidden before branching, so it closes whatever the outcome.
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

    private ResponseReceiver createProposalDetailsReceiver() {
        // As with the booking receiver, any earlier details receiver is unregistered before a new
        // one replaces it.
        if (proposalDetailsReceiver != null) {
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(proposalDetailsReceiver);
        }
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(this);
                proposalDetailsReceiver = null;
                hideProgressDialog();
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingProposalDetailsResponse response =
                            (GetBookingProposalDetailsResponse) intent.getSerializableExtra("RESULT");
                    ConfirmBookingViewHelper helper = new ConfirmBookingViewHelper();
                    ViewGroup container = (ViewGroup) findViewById(de.fenvonia.flinkster.R.id.book_info_list);
                    // Builds the extra info views into book_info_list from the response's
                    // submission data. The returned entries are kept for validation and for the
                    // place autocomplete result.
                    infos = helper.addInfoViews(response.getInfoSubmission(), container, bookRemarkView, getLayoutInflater());
                } else {
                    handleError(intent);
                }
            }
        };
    }
}
