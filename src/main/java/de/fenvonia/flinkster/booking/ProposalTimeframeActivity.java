/*
 * Lets the user pick a booking timeframe, then runs an availability search and opens the booking
 * confirmation for the first matching proposal. A screen opened from a deep link parses times, a
 * location and a rental object id from the link URI. From that it either searches directly, logs
 * in first, or forwards to the map screen, asking for the location permission if the link has no
 * location. Otherwise it reads a proposal, station or vehicle from the intent extras. The injected
 * searchSettings supplies the initial begin and end, and SelectTimeframeDelegate then tracks the
 * user's edits. The checking flag hides the confirm menu item while a search runs.
 */
package de.fenvonia.flinkster.booking;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.deeplink.DeepLinkData;
import de.fenvonia.flinkster.booking.deeplink.DeepLinkParser;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.booking.delegates.DeepLinkDelegate;
import de.fenvonia.flinkster.booking.delegates.IListBookingProposalsDelegate;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.ProposalsActivityDelegate;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.commission.CommissionPartnerHolder;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.TimeoutHolder;

import java.util.Calendar;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

/**
 * As ITimeframeView it supplies the date and time buttons and the initial timeframe. As
 * IListBookingProposalsView it receives the search outcome through onMatchedProposalFound,
 * handleNotAvailable and handleError.
 */
public class ProposalTimeframeActivity extends BaseActivity implements ITimeframeView, IListBookingProposalsView {

	/**
	 * The injected fields are assigned by the members adapter's injectMembers, which sets every
	 * one of them.
	 */
	@Inject
	protected HAL3Client hal3Client;

	@Inject
	protected DataManager dataManager;

	@Inject
	SearchSettings searchSettings;

	@Inject
	AnalyticManager analyticManager;

	@Inject
	AccountManager accountManager;

	/**
	 * Set only on a fresh non-deep-link start, and only used there to derive station and vehicle.
	 */
	private BookingProposal bookingProposal;
	private Station station;
	private Vehicle vehicle;
	private ApiClientHelper apiClientHelper;
	/**
	 * A snapshot of searchSettings taken when the entry path runs; getInitialTimeframe hands out
	 * clones of it.
	 */
	private Pair<Calendar, Calendar> initialTimeframe;
	private SelectTimeframeDelegate timeframeDelegate;
	/**
	 * Is DeepLinkDelegate only on a fresh deep-link start; after recreation it falls back to
	 * ProposalsActivityDelegate even for a deep-link screen.
	 */
	private IListBookingProposalsDelegate delegate;
	/**
	 * True from showAvailabilityCheck until reshowTimeFrameSelection; onPrepareOptionsMenu hides
	 * the confirm item while it is set.
	 */
	private boolean checking;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_timeframe);
		setUpActionBar();

		DeepLinkData deepLinkData = fetchDeepLinkData(getIntent());

		// A null bundle means a fresh start, so the entry data comes from the intent; otherwise
		// the fields come from onSaveInstanceState.
		if (savedInstanceState == null) {
			if (deepLinkData != null) {
				delegate = new DeepLinkDelegate(hal3Client, searchSettings, this);
				handleDeepLinkEntry(deepLinkData);
			} else {
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					handleDefaultEntry(extras);
				} else {
					// With neither a link nor extras the screen closes, but onCreate still runs to
					// the end and creates both delegates.
					finish();
				}
			}
		} else {
			// A non-null pair is built even if these keys are missing, so onResume will not refill
			// it from searchSettings.
			Calendar begin = (Calendar) savedInstanceState.getSerializable("stateTimeFrameFirst");
			Calendar end = (Calendar) savedInstanceState.getSerializable("stateTimeFrameSecond");
			initialTimeframe = new Pair<>(begin, end);
			station = (Station) savedInstanceState.getSerializable("stateStation");
			vehicle = (Vehicle) savedInstanceState.getSerializable("stateVehicle");
		}

		if (delegate == null) {
			delegate = new ProposalsActivityDelegate(hal3Client, searchSettings, this);
		}

		// Created last, so during handleDeepLinkEntry it is still null and startAsyncSearch falls
		// back to initialTimeframe.
		timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);
	}

	@Override
	public void onResume() {
		super.onResume();

		analyticManager.sendScreen(this, "booking-new-station-dates");

		searchSettings.validateStartTime();
		// Every entry path sets initialTimeframe, so this fill and reset only happen after the
		// no-extras finish path.
		if (initialTimeframe == null) {
			initialTimeframe = new Pair<>(searchSettings.cloneBegin(), searchSettings.cloneEnd());
			timeframeDelegate.resetTimeframe();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.select_timeframe, menu);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Account account = accountManager.getCurrent();
		// Request and result codes are enum ordinals, compared with ordinal().
		if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal()) {
			if (resultCode == ResultCode.SUCCESS.ordinal()) {
				// The account is read after the login screen returned, so it reflects the newly
				// logged-in user.
				startAsyncSearch(account);
			}
		} else if (requestCode == RequestCode.DEEP_LINK.ordinal()) {
			if (resultCode == ResultCode.SUCCESS.ordinal()) {
				startAsyncSearch(account);
			} else if (resultCode == ResultCode.TRY_OUT.ordinal()) {
				IntentStarter.startMainActivity(this);
				finish();
			} else {
				// Any other result, including a cancelled login, closes the screen.
				finish();
			}
		//Request code handled by ApiClientHelper, if it was created (a recreated screen has none)
		} else if (requestCode == ApiClientHelper.REQUEST_RESOLVE_ERROR && apiClientHelper != null){
			apiClientHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == de.fenvonia.flinkster.R.id.menu_ok) {
			Account account = accountManager.getCurrent();
			// Without a usable account, login runs first and the search resumes in
			// onActivityResult under LOGIN_REQUEST_TO_BOOK; that case still falls through to
			// super.
			if (account == null || account.isUserInputRequired()) {
				IntentStarter.startLoginActivityForResult(this, RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
			} else {
				startAsyncSearch(account);
				return true;
			}
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (apiClientHelper != null){
			apiClientHelper.onSaveInstanceState(outState);
		}
		if (initialTimeframe != null) {
			// Saves the delegate's current begin and end, not the initial pair, so user edits
			// survive recreation and come back as the new initialTimeframe.
			outState.putSerializable("stateTimeFrameFirst", timeframeDelegate.getBegin());
			outState.putSerializable("stateTimeFrameSecond", timeframeDelegate.getEnd());
		}
		if (vehicle != null) {
			outState.putSerializable("stateVehicle", vehicle);
		}
		if (station != null) {
			outState.putSerializable("stateStation", station);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		if (apiClientHelper != null){
			apiClientHelper.onStop();
		}
		super.onStop();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem checkItem = menu.findItem(de.fenvonia.flinkster.R.id.menu_ok);
		// Hiding the item while checking stops a second search from starting on top of a running
		// one.
		checkItem.setVisible(!checking);

		return true;
	}

	@Override
	public void onMatchedProposalFound(BookingProposal firstProposal) {
		invalidateOptionsMenu();

		Intent intent = new Intent(this, ConfirmBookingActivity.class);
		intent.putExtra("bookProposal", firstProposal);
		// A deep-link vehicle was built from only an id, so the proposal's own vehicle is passed;
		// otherwise the vehicle from extras or saved state is passed.
		intent.putExtra("vehicle", delegate instanceof DeepLinkDelegate ? firstProposal.getVehicle() : vehicle);
		startActivity(intent);
		// Clears the checking state so the selection is usable again when the user returns from
		// the confirmation screen.
		reshowTimeFrameSelection();
	}

	@Override
	public void handleNotAvailable() {
		reshowTimeFrameSelection();
		SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.check_availability_failed), Snackbar.LENGTH_LONG);
	}

	@Override
	public void handleError(HAL3Error result) {
		errorHandler().handle(result, getString(R.string.error_request));
		reshowTimeFrameSelection();
	}

	private void startAsyncSearch(Account account) {
		showAvailabilityCheck();
		// Uses the user's edited timeframe when the delegate exists. A deep-link search started
		// from onCreate runs before the delegate is created, so it uses the link's
		// initialTimeframe.
		delegate.startSearch(timeframeDelegate != null ? timeframeDelegate.getTimeframe() : initialTimeframe, station, vehicle, account);
	}

	private void reshowTimeFrameSelection() {
		checking = false;
		hideProgressDialog();
		supportInvalidateOptionsMenu();
	}

	private void showAvailabilityCheck() {
		checking = true;
		showProgressDialog(R.string.check_availability_label);
		supportInvalidateOptionsMenu();
	}

	@Override
	public void onDateUpdated() {
	}

	/**
	 * Example: extras holding bookProposal and vehicle give the proposal's station and the extra's
	 * vehicle. Extras holding only station give that station and a null vehicle.
	 */
	private void handleDefaultEntry(Bundle arguments) {
		initialTimeframe = new Pair<>(searchSettings.cloneBegin(), searchSettings.cloneEnd());
		if (arguments.containsKey("bookProposal")) {
			bookingProposal = (BookingProposal) arguments.getSerializable("bookProposal");
			if (bookingProposal != null) {
				station = bookingProposal.getStation();
				vehicle = bookingProposal.getVehicle();
			}
		} else {
			station = (Station) arguments.getSerializable("station");
		}

		if (arguments.containsKey("vehicle")) {
			vehicle = (Vehicle) arguments.getSerializable("vehicle");
		} else if (bookingProposal != null) {
			vehicle = bookingProposal.getVehicle();
		}
	}

	private void handleDeepLinkEntry(DeepLinkData deepLinkData) {
		String commissionPartnerLabel;
		// The partner is stored in the shared CommissionPartnerHolder wrapped in a TimeoutHolder,
		// and it also labels the DeepLink analytics event.
		if (deepLinkData.getCommissionPartner() != null) {
			CommissionPartnerHolder.getInstance().setCommissionPartner(new TimeoutHolder<>(deepLinkData.getCommissionPartner()));
			commissionPartnerLabel = deepLinkData.getCommissionPartner();
		} else {
			commissionPartnerLabel = getString(R.string.unknown_commission_partner);
		}
		analyticManager.sendEvent("DeepLink", commissionPartnerLabel);

		// A link missing either time, or whose end already lies before now, falls back to the
		// default time. A past begin with a future end is kept.
		if (deepLinkData.getBegin() == null || deepLinkData.getEnd() == null) {
			setDefaultTime();
		} else {
			Calendar now = DateUtils.now();
			if (deepLinkData.getEnd().before(now)) {
				setDefaultTime();
			} else {
				searchSettings.setBegin(deepLinkData.getBegin());
				searchSettings.setEnd(deepLinkData.getEnd());
			}
		}
		initialTimeframe = new Pair<>(searchSettings.cloneBegin(), searchSettings.cloneEnd());
		// The link's content picks the route: a location without rental id opens the map there; no
		// location asks for permission and then opens the map, ignoring any rental id; both
		// together search for that vehicle at that station.
		if (deepLinkData.getRentalObjectId() == null && deepLinkData.getLocation() != null) {
			startMap(deepLinkData.getLocation());
		} else if (deepLinkData.getLocation() == null) {
			ProposalTimeframeActivityPermissionsDispatcher.actOnLocationPermissionGrantedWithPermissionCheck(ProposalTimeframeActivity.this);
		} else {
			vehicle = new Vehicle(deepLinkData.getRentalObjectId());
			station = new Station(deepLinkData.getLocation(), true);
			Account account = accountManager.getCurrent();
			// Login returns through onActivityResult under DEEP_LINK, which then searches, goes to
			// the main screen or closes.
			if (account == null || accountManager.isLoginRequired()) {
				IntentStarter.startLoginActivityForResult(this, RequestCode.DEEP_LINK.ordinal());
			} else {
				startAsyncSearch(account);
			}
		}
	}

	/**
	 * Called by the permissions dispatcher only once fine location is granted. It connects the
	 * Google API client and then opens the map at the last known location, or with no location.
	 */
	void actOnLocationPermissionGranted() {
		apiClientHelper = new ApiClientHelper(this, new ApiClientHelper.OnConnectedListener() {
			@Override
			public void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient) {
				FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
				LocationAvailability availability = fusedLocationApi.getLocationAvailability(apiClient);
				// The map gets a location only if availability is reported, it is available, and a
				// last location exists; otherwise it opens with none.
				if (availability != null && availability.isLocationAvailable() && fusedLocationApi.getLastLocation(apiClient) != null) {
					Location location = fusedLocationApi.getLastLocation(apiClient);
					FLatLng fLatLng = new FLatLng(location.getLatitude(), location.getLongitude());
					startMap(fLatLng);
				} else {
					startMap(null);
				}
			}
		});
		// Starts the connection; onStop stops it through the same helper.
		apiClientHelper.onStart();
	}

	void showExplainDialog(PermissionRequest request) {

		DialogCreator.createPermissionRationalDialog(this, request).show();
	}

	void showDeniedForLocation() {
		SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
	}

	void showNeverAskForLocation() {
		SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content), getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The dispatcher only acts on its own request code and ignores others.
		ProposalTimeframeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}


	/**
	 * Begin is now, passed with its hour and minute through SelectTimeFrame.setTime. End is
	 * derived from that begin and dataManager's default duration, and both go into the shared
	 * searchSettings.
	 */
	private void setDefaultTime() {
		Calendar now = DateUtils.now();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);
		SelectTimeFrame.setTime(now, hour, minutes);

		Calendar end = DateUtils.defaultEndTime(now, dataManager.getDuration());

		searchSettings.setBegin(now);
		searchSettings.setEnd(end);
	}

	/**
	 * Returns null when the intent has no data URI, which marks a normal entry.
	 */
	private DeepLinkData fetchDeepLinkData(Intent intent) {
		Uri url = intent.getData();
		if (url == null) {
			return null;
		}

		// Uri.getQuery stops at '#', so the fragment is added back. For example, "?a=1#b=2" gives
		// query "a=1" and fragment "b=2", and the parser receives "a=1#b=2".
		String uriString = url.toString();
		String query = url.getQuery();
		if (uriString.contains("#")) {
			String fragment = url.getFragment();

			if (fragment != null) {
				query = query + "#" + fragment;
			}
		}

		DeepLinkParser parser = new DeepLinkParser();
		return parser.parseQuery(query);
	}

	private void startMap(FLatLng fLatLng) {
		try {
			// The map activity's class name comes from a string resource and is loaded by
			// reflection; a missing class ends in IllegalStateException.
			Class<?> activityClass = Class.forName(getString(R.string.map_activity_name));
			Intent intent = new Intent(this, activityClass);
			if (fLatLng != null) {
				intent.putExtra(IntentKeys.DEEP_LINK_LOCATION.name(), fLatLng);
			}
			startActivity(intent);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException("cannot find the main activity class");
		}
		// Closing after the start leaves the map screen in place of this one on every path that
		// reaches here.
		finish();
	}

	private void setUpActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Without an action bar no title or up button is set.
		if (actionBar == null) {
			return;
		}

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(R.string.activity_booking_timeframe);
	}

	@Override
	public Button getBeginDateButton() {
		return findViewById(de.fenvonia.flinkster.R.id.button_begin_date);
	}

	@Override
	public Button getBeginTimeButton() {
		return findViewById(de.fenvonia.flinkster.R.id.button_begin_time);
	}

	@Override
	public Button getEndDateButton() {
		return findViewById(de.fenvonia.flinkster.R.id.button_end_date);
	}

	@Override
	public Button getEndTimeButton() {
		return findViewById(de.fenvonia.flinkster.R.id.button_end_time);
	}

	@Override
	public Pair<Calendar, Calendar> getInitialTimeframe() {
		// Clones both ends so the caller's changes never reach the stored snapshot; needs
		// initialTimeframe and both of its Calendars to be non-null.
		return new Pair<>((Calendar) initialTimeframe.first.clone(), (Calendar) initialTimeframe.second.clone());
	}
}
