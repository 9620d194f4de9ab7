/*
 * Shows one booking proposal for confirmation and books it. The proposal and vehicle come from
 * intent extras or saved state. setupViewsByProposal fills the vehicle, rate, timeframe,
 * membership card spinner and booking info rows. It also reverse geocodes the search location into
 * the first place row. The book button validates the selected card and the info rows into a
 * PrefillBooking and sends it through hal3Client. A one-shot broadcast receiver handles the reply
 * and opens the booking list on success. Picking another account reruns the availability search
 * through the proposals delegate. That search answers through onMatchedProposalFound,
 * handleNotAvailable or handleError. Receivers still pending are unregistered in onDestroy.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.PrefillBooking;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.BookingInfoValidator;
import de.fenvonia.flinkster.booking.delegates.ConfirmBookingViewHelper;
import de.fenvonia.flinkster.booking.delegates.IListBookingProposalsDelegate;
import de.fenvonia.flinkster.booking.delegates.ProposalsActivityDelegate;
import de.fenvonia.flinkster.booking.info.BookingInfo;
import de.fenvonia.flinkster.booking.info.BookingInfoPlace;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.commission.CommissionPartnerHolder;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.station.VehicleActivity;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.utils.TimeoutHolder;
import de.fenvonia.flinkster.views.TimeframeView;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class ConfirmBookingActivity extends BaseActivity implements IListBookingProposalsView
{
    /**
     * The proposal being confirmed. It is replaced when an account switch finds a matching
     * proposal.
     */
    private BookingProposal bookingProposal;
    /**
     * Passed to the vehicle details screen. It falls back to the proposal's vehicle when the
     * intent carries none.
     */
    private Vehicle fullVehicle;

    private EditText bookRemarkView;
    private CheckedTextView showRemarkView;
    private CardView selectAccountCard;
    private RelativeLayout selectAccountButton;
    private TextView selectAccountButtonText;
    private Spinner cardSpinner;
	/**
	 * Booking info rows built by ConfirmBookingViewHelper in setupViewsByProposal. They are read
	 * by validation and by the place-field helpers, so those helpers must not run before a
	 * proposal has been shown.
	 */
	private ArrayList<BookingInfo> infos;
    
    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate.
     */
    private String STATE_REMARK_VIEW = "STATE_REMARK_VIEW";
    private String STATE_DESCRIPTION = "STATE_DESCRIPTION";
    private String STATE_BOOKING_PROPOSAL = "STATE_BOOKING_PROPOSAL";
    private String STATE_FULL_VEHICLE = "STATE_FULL_VEHICLE";
    
    /**
     * Each receiver field holds the single pending receiver of its kind. It is null when nothing
     * is pending, which lets onDestroy unregister it.
     */
    private ResponseReceiver confirmBookingReceiver;
    private ResponseReceiver geocodingReceiver;

    /**
     * Runs the availability search after an account switch and reports back through the
     * IListBookingProposalsView callbacks on this activity.
     */
    private IListBookingProposalsDelegate delegate;

    @Inject
    HAL3Client hal3Client;
    
    @Inject
    SearchSettings searchSettings;
    
    @Inject
    BookingStore bookingStore;
    
    @Inject
    FormattingHelper formattingHelper;
    
    @Inject
    AnalyticManager analyticManager;

    @Inject
    AccountManager accountManager;

    @Inject
    GeocodingAPI geocoder;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the screen contains the remark EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_confirm_booking);
        setupActionBar();
        // setupViews must precede setupViewsByProposal. That method uses selectAccountCard and
        // bookRemarkView, which setupViews looks up.
        setupViews();
        
        // The delegate is created on both paths, because onNewAccountPicked needs it no matter how
        // the activity started.
        delegate = new ProposalsActivityDelegate(hal3Client, searchSettings, this);
        if (savedInstanceState != null)
        {
            boolean remarkView = savedInstanceState.getBoolean(STATE_REMARK_VIEW);
            // A missing STATE_REMARK_VIEW key reads as false, which matches onSaveInstanceState
            // storing the key only when the box is checked.
            updateFields(savedInstanceState.getString(STATE_DESCRIPTION), remarkView);
            bookingProposal = (BookingProposal) savedInstanceState.getSerializable(STATE_BOOKING_PROPOSAL);
            fullVehicle = (Vehicle) savedInstanceState.getSerializable(STATE_FULL_VEHICLE);
            setupViewsByProposal();
        }
        else
        {
            extractParameters(getIntent().getExtras());
        }
    }

    /**
     * Finishes the activity when there are no extras or no "bookProposal" extra, since every view
     * setup reads bookingProposal.
     */
    private void extractParameters(Bundle extras)
    {
        if (extras != null)
        {
            bookingProposal = (BookingProposal) extras.getSerializable("bookProposal");
            fullVehicle = (Vehicle) extras.getSerializable("vehicle");

            if (bookingProposal == null)
            {
                this.finish();
            }
            else
            {
                // Without a "vehicle" extra, the proposal's own vehicle is used for the details
                // screen.
                if(fullVehicle == null) {
                    fullVehicle = bookingProposal.getVehicle();
                }

                setupViewsByProposal();
            }
        }
        else
            this.finish();
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.activity_confirm_booking);

    }

    protected void onResume()
    {
        super.onResume();
        // Records the analytics screen name on every resume, not only on first creation.
        analyticManager.sendScreen(this, "booking-new-station");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request and result codes are enum ordinals, so they must match the values
        // SelectAccountActivity returns.
        if (requestCode == RequestCode.ACCOUNT_SELECT.ordinal() && resultCode == ResultCode.SUCCESS.ordinal())
        {
        	Account account = (Account) data.getSerializableExtra(IntentKeys.ACCOUNT.name()) ;
        	onNewAccountPicked(account);
        }
        else if(requestCode == RequestCode.PLACE_AUTOCOMPLETE.ordinal()) {

            // A cancelled or failed autocomplete is ignored and, unlike unknown requests, is not
            // passed to super.
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                updatePlaceFields(place);
            }
        }
        else
        {
            // Other unknown activity result
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Save view state
        if (showRemarkView.isChecked()) outState.putBoolean(STATE_REMARK_VIEW, true);
        
        if (bookRemarkView != null)
        {
            outState.putString(STATE_DESCRIPTION, bookRemarkView.getText().toString());
        }
        
        // Save models
        outState.putSerializable(STATE_BOOKING_PROPOSAL, bookingProposal);
        outState.putSerializable(STATE_FULL_VEHICLE, fullVehicle);
        
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters pending booking and geocoding receivers so a late reply is not delivered to
        // a destroyed activity.
        if (confirmBookingReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(confirmBookingReceiver);
            confirmBookingReceiver = null;
        }
        if (this.geocodingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
            geocodingReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            goHome();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the first BookingInfoPlace row is updated. Any pending reverse geocoding receiver is
     * dropped first, so a late geocoding result cannot replace the address the user just picked.
     */
    private void updatePlaceFields(Place place)
    {
        for(BookingInfo info : infos) {
            if(info instanceof BookingInfoPlace) {

                if (this.geocodingReceiver != null) {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
                    geocodingReceiver = null;
                }

                ((BookingInfoPlace) info).getValueView().setText(place.getAddress());
                break;
            }
        }
    }

    /**
     * Prefills only the first BookingInfoPlace row from the search location. No lookup starts when
     * searchSettings has no location, and the row keeps its initial content.
     */
    private void initPlaceFields() {
        for(BookingInfo info : infos) {
            if(info instanceof BookingInfoPlace) {
                LatLng location = searchSettings.searchLocation();

                if(location != null) {
                    // The receiver must be created before the request, because the request is
                    // handed this.geocodingReceiver.
                    this.createReverseGeoReceiver((BookingInfoPlace) info);
                    this.geocoder.reverseGeocode(location.latitude, location.longitude, this.geocodingReceiver);
                }
                break;
            }
        }
    }

    /**
     * Replaces any previous geocoding receiver, unregistering it first, so at most one reply can
     * fill the field.
     */
    private void createReverseGeoReceiver(final BookingInfoPlace recipient) {
        if (this.geocodingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(geocodingReceiver);
        }
        this.geocodingReceiver = new ResponseReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The receiver is one-shot: it unregisters itself and clears the field before
                // reading the result.
                LocalBroadcastManager.getInstance(ConfirmBookingActivity.this).unregisterReceiver(this);
                ConfirmBookingActivity.this.geocodingReceiver = null;

                // On failure, or when the bundle holds no response, the place row is left
                // untouched.
                if (intent.getBooleanExtra("RESULT_SUCCESS", false)) {

                    Bundle responseBundle = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse response = (ReverseGeocodingResponse) responseBundle.getSerializable(GeocodingAPI.RESULT);
                    if (response != null)
                    {
                        recipient.initPlaceField(geocoder.getAddressString(response.getAddress()));
                    }
                }
            }
        };
    }

    /**
     * Clears the booking store, opens the booking list, and finishes so Back does not return to
     * this confirmation screen.
     */
    private void viewBooking() {

        bookingStore.reset();
        IntentStarter.startBookingList(ConfirmBookingActivity.this);
        finish();
    }

    protected void updateDates(Booking booking)
    {
        TimeframeView view =  findViewById(de.fenvonia.flinkster.R.id.timeframe);
        view.updateTimeframe(formattingHelper, booking.begin(), booking.end());
    }

    private void updateFields(String remark, boolean checked)
    {
        showRemarkView.setChecked(checked);
        bookRemarkView.setText(remark);
    }

    /**
     * Looks up the remark views and wires the details button and the account selector. The account
     * card is shown only when more than one account exists.
     */
    private void setupViews()
    {
        bookRemarkView = findViewById(de.fenvonia.flinkster.R.id.text_book_remark);
        showRemarkView = findViewById(de.fenvonia.flinkster.R.id.check_show_remark);
        
        if (showRemarkView != null)
        {
            showRemarkView.setVisibility(View.VISIBLE);
            showRemarkView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // The CheckedTextView does not toggle itself on click, so the listener flips
                    // the checked state.
                    showRemarkView.toggle();
                }
            });
        }

        Button detailsButton = findViewById(de.fenvonia.flinkster.R.id.button_vehicle_details);
        if (detailsButton != null) {
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ConfirmBookingActivity.this, VehicleActivity.class);
                    // bookingProposal is read at click time, so after an account switch the
                    // details screen shows the newly matched proposal's station.
                    i.putExtra(IntentKeys.STATION_UID.name(), bookingProposal.getBooking().getStation().getUid());
                    i.putExtra("vehicle", fullVehicle);
                    startActivity(i);
                }
            });
        }

        this.selectAccountCard = findViewById(de.fenvonia.flinkster.R.id.select_account_card);
        int accountsNr = accountManager.getAllAccounts().size();
        
        if (accountsNr > 1) {
        	selectAccountCard.setVisibility(View.VISIBLE);
        	Account current = accountManager.getCurrent();
            setupSelectAccount(current);
        }
    }

    /**
     * Runs at startup and again for each proposal from onMatchedProposalFound. Every step
     * overwrites the previous contents, and the rate is only updated when the booking has costs.
     */
    private void setupViewsByProposal()
    {
        Booking booking = bookingProposal.getBooking();
        CostsAndFees costs = booking.getCostsAndFees();
        Vehicle vehicle = booking.getVehicle();
        
        TextView vehicleName = (TextView) findViewById(R.id.text_vehicle_name);
        vehicleName.setText(vehicle.displayModelAndBrand(this));

        if (costs != null)
        {
            String rate = formattingHelper.formatAmount(costs.getTimeCost());
            TextView vehicleRate = findViewById(de.fenvonia.flinkster.R.id.text_vehicle_rate);
            vehicleRate.setText(rate);
        }
        TextView vehicleLicense = (TextView) findViewById(R.id.text_vehicle_license);
        vehicleLicense.setText(formattingHelper.licenseString(vehicle));

        View bookButton = findViewById(de.fenvonia.flinkster.R.id.button_book);
        bookButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The click passes the current field value, which may have been replaced by an
                // account switch since the listener was set.
                checkAndSubmit(bookingProposal);
            }
        });

        setupCardsView();

        updateDates(booking);

        // Setup booking infos
        ConfirmBookingViewHelper viewHelper = new ConfirmBookingViewHelper();
        ViewGroup infoList = findViewById(de.fenvonia.flinkster.R.id.book_info_list);
        // Clearing first keeps repeated calls from stacking duplicate info rows.
        infoList.removeAllViews();
        // The remark EditText is handed to the helper together with the submissions, and the
        // returned rows become the list that validation reads.
        infos = viewHelper.addInfoViews(bookingProposal.getBookingInfoSubmissions(), infoList, bookRemarkView, getLayoutInflater());

        // Must follow the infos assignment, since initPlaceFields scans that list.
        this.initPlaceFields();
    }

    /**
     * The label shows the customer number when the account has one, otherwise its card number.
     * Calling it again after a switch only refreshes the label and the listener.
     */
    private void setupSelectAccount(Account account)
    {
    	selectAccountButton = findViewById(de.fenvonia.flinkster.R.id.select_account_button);
    	selectAccountButton.setVisibility(View.VISIBLE);
    	selectAccountButtonText = findViewById(de.fenvonia.flinkster.R.id.select_account_button_text);
        if (account.getCustomerNr() != null) {
            String customerNr = String.format(getString(R.string.select_account_customer_number), account.getCustomerNr());
        	selectAccountButtonText.setText(customerNr);        	
        }
        else {
            String cardNr = String.format(getString(R.string.select_account_card_number), account.getCardNr());
        	selectAccountButtonText.setText(cardNr);
        }
        
        selectAccountButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmBookingActivity.this, SelectAccountActivity.class);
        		startActivityForResult(intent, RequestCode.ACCOUNT_SELECT.ordinal());
			}
		});
    }

    private void setupCardsView() {
        ArrayList<MembershipCard> cards = bookingProposal.getMembershipCards();
        cardSpinner = findViewById(de.fenvonia.flinkster.R.id.spinner_cards);

        // With no cards offered the spinner is hidden. Validation then skips the card check,
        // because it also tests the proposal's card count.
        if (cards.size() == 0) {
            cardSpinner.setVisibility(View.GONE);
            return;
        }
        // Makes the account card visible whenever cards exist, even when setupViews left it hidden
        // because there is only one account.
        selectAccountCard.setVisibility(View.VISIBLE);

        cardSpinner.setVisibility(View.VISIBLE);

        final LayoutInflater inflater  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One row layout serves both the closed spinner and its dropdown. Recycled convertViews
        // are reused and only their labels are rewritten.
        ArrayAdapter<MembershipCard> adapter = new ArrayAdapter<MembershipCard>(this, R.layout.booking_info_card, bookingProposal.getMembershipCards()) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getCardView(position, convertView, parent);
            }

            private View getCardView(int position, View convertView, ViewGroup parent) {

                MembershipCard card = getItem(position);

                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.booking_info_card, parent, false);
                }

                String cardNumberFormat = getString(R.string.card_nr_format);
                TextView numberLabelView = (TextView) convertView.findViewById(de.fenvonia.flinkster.R.id.label_nr);
                numberLabelView.setText(String.format(cardNumberFormat, card.getNumber()));
                TextView descriptionLabelView = (TextView) convertView.findViewById(de.fenvonia.flinkster.R.id.label_desc);
                descriptionLabelView.setText(card.getDescription());
                return convertView;
            }
        };

        cardSpinner.setAdapter(adapter);
    }

    /**
     * Validation fills the new PrefillBooking as a side effect, so confirmBooking receives the
     * card UID and info values collected there.
     */
    private void checkAndSubmit(BookingProposal bookingProposal)
    {
        PrefillBooking detail = new PrefillBooking();

        if (validateBookingDetail(bookingProposal, detail)) confirmBooking(bookingProposal, detail);
        else
        {
            String message = getString(R.string.booking_info_required);
        	SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Returns false when cards are offered but none is selected. Otherwise it stores the selected
     * card's UID in detail and lets BookingInfoValidator fill and check the info rows.
     */
    private boolean validateBookingDetail(BookingProposal proposal, PrefillBooking detail)
    {
    	if (proposal.getMembershipCards().size() > 0) {
    		MembershipCard card = (MembershipCard) cardSpinner.getSelectedItem();

            if (card == null) { // A card must be selected when cards are offered
                return false;
            }

            detail.setMembershipCardUID(card.getUid());
    	}
        return new BookingInfoValidator().validateBookingInfo(this.infos, detail);
    }

    private void confirmBooking(BookingProposal bookingProposal, PrefillBooking booking)
    {
        // The remark is always sent. The checkbox only controls whether it appears on the invoice,
        // and a confirmation email is always requested.
        booking.setShowBookingTextInInvoice(showRemarkView.isChecked());
        booking.setBookingText(bookRemarkView.getText().toString());
        booking.setSendConfirmationEmail(true);

        showProgressDialog(R.string.confirm_booking_label);
        // The receiver must exist before bookVehicle is called, because the call is handed the
        // field's current value.
        confirmBookingReceiver();
        
        Account account = accountManager.getCurrent();
        TimeoutHolder<String> commissionHolderTimeout = CommissionPartnerHolder.getInstance().getCommissionPartner();
        // The commission partner is null when the holder returns no TimeoutHolder.
        String commissionPartner = commissionHolderTimeout == null ? null : commissionHolderTimeout.getValue();

        hal3Client.bookVehicle(new BookVehicleRequest(bookingProposal, searchSettings, booking, commissionPartner), confirmBookingReceiver, account);
    }

    /**
     * Replaces any earlier booking receiver, unregistering it first. The new one unregisters
     * itself on its first reply, logs the booking event and opens the booking list on success, or
     * passes the intent to handleError otherwise.
     */
    private void confirmBookingReceiver()
    {
        if (confirmBookingReceiver != null)
        {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getBaseContext());
            manager.unregisterReceiver(confirmBookingReceiver);
        }
        
        confirmBookingReceiver = new ResponseReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getBaseContext());
                manager.unregisterReceiver(this);
                confirmBookingReceiver = null;
                
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false))
                {
                    analyticManager.sendEvent("booking", "created");
                    viewBooking();
                }
                else ConfirmBookingActivity.this.handleError(intent);
                
                // Runs after both outcomes, so the progress dialog shown in confirmBooking is
                // always dismissed once a reply arrives.
                hideProgressDialog();
            }
        };
    }

    private void showAvailabilityCheck()
    {
        showProgressDialog(R.string.check_availability_label);
    }

    /**
     * Called by the delegate after an account switch. It adopts the matching proposal, rebuilds
     * the views and closes the availability dialog.
     */
    @Override
    public void onMatchedProposalFound(BookingProposal bookingProposal) {
        this.bookingProposal = bookingProposal;
        
        setupViewsByProposal();
        hideProgressDialog();
    }

    /**
     * The proposal cannot be booked under the chosen account, so the message is shown and the
     * screen closes.
     */
    @Override
    public void handleNotAvailable()
    {
    	String message = getString(R.string.check_availability_failed);
    	SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        hideProgressDialog();
        finish();
    }

    @Override
    public void handleError(HAL3Error error)
    {
        String message = getString(R.string.error_request);

        // Error display goes to the shared handler with a generic request-error message, then the
        // dialog is dismissed and the screen closes.
        this.errorHandler().handle(error, message);
        hideProgressDialog();
        finish();
    }

    /**
     * Switches the global current account before searching, so the search and a later booking both
     * run under the new account.
     */
    private void onNewAccountPicked(Account account)
    {
        accountManager.switchAccount(account);
        setupSelectAccount(account);

        showAvailabilityCheck();

        Calendar begin = bookingProposal.getBooking().begin();
        Calendar end = bookingProposal.getBooking().end();
        Pair<Calendar,Calendar> dates = new Pair<>(begin, end);

        Station station = bookingProposal.getBooking().getStation();
        // Searches for the same time window, station and vehicle as the current proposal. The
        // result arrives through one of the three view callbacks above.
        delegate.startSearch(dates, station, bookingProposal.getVehicle(), account);
    }
}
