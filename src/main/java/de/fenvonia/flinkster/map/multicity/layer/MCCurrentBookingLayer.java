/*
 * Shows the customer's own open free-floating bookings as markers. startSearch first drops any
 * booking-list request still awaited and records the search id. It then picks one of three
 * sources: an empty list when there is no account or a try-out account, the stored list, or a
 * network load whose one-shot receiver stores the result and shows it. Every path ends in
 * showBookings, or in searchCompleted with the error when the load fails, unless the search has
 * been superseded meanwhile.
 */
package de.fenvonia.flinkster.map.multicity.layer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.Marker;

import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.map.generic.GenericMarkerMapLayer;
import de.fenvonia.flinkster.map.generic.MarkerStateEntry;
import de.fenvonia.flinkster.map.multicity.element.MapElementMCBooking;
import de.fenvonia.flinkster.map.multicity.element.MarkerStateMCBooking;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The customer's open free-floating bookings whose vehicle has a position. The open bookings are
 * taken from the booking store while it holds them, else loaded (first page) and stored there.
 * Clearing the layer (refresh, account change) empties the store, so the next search loads them.
 */
public class MCCurrentBookingLayer extends GenericMarkerMapLayer<Booking> {

	@Inject
	HAL3Client hal3Client;

	@Inject
	AccountManager accountManager;

	@Inject
	BookingStore bookingStore;

	/**
	 * Holds the receiver of the booking-list request still awaited, or null. It is kept so that a
	 * new search or clear can unregister it.
	 */
	private ResponseReceiver bookingsReceiver;

	public MCCurrentBookingLayer(Context context, int identifier, boolean defaultState) {
		super(context, identifier, defaultState);
	}

	@Override
	public int getLayerIconRes() {
		return R.drawable.marker_multicity;
	}

	@Override
	public int getLayerLabelRes() {
		return R.string.layer_multicity_booking_label;
	}

	@Override
	public void startSearch(final long searchId, SearchSettings searchSettings) {
		// Unregistering first means a reply meant for the previous search can no longer arrive
		// once a new search starts.
		unregisterReceiver();
		currentSearchId = searchId;

		Account account = accountManager.getCurrent();
		// A null result sends the search to the network; any non-null list, even an empty one, is
		// used as it is.
		List<Booking> stored = bookingStore.bookings();
		if (account == null || account.isTryOutAccount()) {
			// a try-out has no bookings
			showBookings(searchId, new ArrayList<Booking>());
		} else if (stored != null) {
			showBookings(searchId, stored);
		} else {
			bookingsReceiver = new ResponseReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The receiver is one-shot: it unregisters itself on the first reply, whatever
					// the outcome.
					LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
					// When the search has been superseded, neither the store nor the markers are
					// touched.
					if (searchId != currentSearchId) {
						return;
					}
					if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
						GetBookingListResponse response = (GetBookingListResponse) intent.getSerializableExtra("RESULT");
						// Only the open bookings of the response are kept. A null list becomes
						// empty, so an empty result is still stored and a later search does not
						// load again.
						List<Booking> bookings = response.getOpenBookings();
						if (bookings == null) {
							bookings = new ArrayList<Booking>();
						}
						// The store gets the full open list, since filtering happens afterwards in
						// showBookings.
						bookingStore.store(bookings);
						showBookings(searchId, bookings);
					} else {
						// A failed load leaves the store as it was, so the next search requests
						// the list again.
						searchCompleted(searchId, (HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
					}
				}
			};
			// Only the first page is requested, so open bookings beyond it are not shown.
			hal3Client.getBookingList(new GetBookingListRequest(false, 1), bookingsReceiver, account);
		}
	}

	private void showBookings(long searchId, List<Booking> bookings) {
		List<Booking> shown = new ArrayList<Booking>();
		for (Booking booking : bookings) {
			// The filter runs on every source, so the store keeps all open bookings and they are
			// narrowed here each time.
			if (booking.hasVehiclePosition() && booking.isMulticity()) {
				shown.add(booking);
			}
		}
		postMarkerData(shown);
		searchCompleted(searchId, null);
	}

	@Override
	protected String keyOf(Booking value) {
		// Markers of this layer are keyed by booking uid, not by vehicle uid.
		return value.getUid();
	}

	@Override
	protected int iconOf(Booking value) {
		return R.drawable.marker_multicity;
	}

	@Override
	protected String titleOf(Booking value) {
		return value.getVehicle().getName();
	}

	/**
	 * A vehicle still at the same place keeps its state, so an address being looked up reaches the
	 * window shown.
	 */
	@Override
	protected MarkerStateEntry<?> createMarkerState(Booking value, Marker marker, int icon, MarkerStateEntry<?> previous) {
		// The returned state keeps the booking, marker and icon it was created with; the new
		// value, marker and icon go unused.
		if (previous != null) {
			return previous;
		}
		return new MarkerStateMCBooking(new MapElementMCBooking(value, marker, icon));
	}

	@Override
	public void clear() {
		// The superclass clears first; then the pending request is dropped and the store is reset,
		// so the next startSearch finds no stored list and loads afresh.
		super.clear();
		unregisterReceiver();
		bookingStore.reset();
	}

	private void unregisterReceiver() {
		if (bookingsReceiver != null) {
			// This uses the layer's context, while the receiver unregisters itself through the
			// context it is handed.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(bookingsReceiver);
			bookingsReceiver = null;
		}
	}
}
