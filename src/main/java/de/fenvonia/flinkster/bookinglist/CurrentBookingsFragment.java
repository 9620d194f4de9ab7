/*
 * Lists the current account's open bookings page by page and enriches each row with follow-up
 * requests. A page request goes out through hal3Client with a one-shot bookingListReceiver. Its
 * result is appended to the adapter and saved to bookingStore. For every new row a detail request,
 * an optional vehicle access request and an address lookup then start, each with its own receiver
 * kept in responseReceiverList. Each response updates the row at the position captured when it was
 * sent. A refresh, a swipe or a BookingChangedEvent clears the list and starts again at page 1,
 * and the scroll listener asks for later pages until a short page arrives.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.seltetec.core.geocoder.GeocodingAPI;
import com.seltetec.core.geocoder.requests.ReverseGeocodingResponse;
import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookVehicleAccessRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookVehicleAccessResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetStationResponse;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * This fragment is a variant of {@link AbstractBookingsFragment} which
 * shows the open bookings of the current account.
 * {@link FlinksterAPIApplication#showUnLockCar()} is called to find out if the vehicle access
 * info has to be requested for each booking.
 * The list is reloaded whenever a {@link BookingChangedEvent} is received.
 */

public class CurrentBookingsFragment extends AbstractBookingsFragment implements AccountChangeListener {

    View rootView;
    TextView noDataView;
    SwipeRefreshLayout swipeRefreshLayout;
    RelativeLayout progressView;
    RecyclerView recyclerView;

    ResponseReceiver bookingListReceiver;

    EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Id returned by addAccountChangeListener, needed to remove the same listener again in
     * onDetach.
     */
    private int accountChangeListenerId;
    /**
     * Read once per onCreateView; when true, each new row also gets a vehicle access request.
     */
    private boolean showUnLockCar;
    @Inject
    AnalyticManager analyticManager;

    @Inject
    Context appContext;

    CurrentBookingsAdapter adapter;

    @Inject
    GeocodingAPI geocoder;
    @Inject
    HAL3Client hal3Client;
    @Inject
    BookingStore bookingStore;

    public CurrentBookingsFragment() {
        FlinksterApplication.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.booking_list, container, false);
        showUnLockCar = FlinksterAPIApplication.instance.showUnLockCar();

        noDataView = (TextView) rootView.findViewById(de.fenvonia.flinkster.R.id.nodata_view);
        recyclerView = (RecyclerView) rootView.findViewById(de.fenvonia.flinkster.R.id.list_bookings);
        LinearLayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        recyclerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(recyclerLayoutManager);

        // Later pages come from scrolling: the listener calls onLoadMore near the end of the list,
        // and this loads that page for the current account.
        scrollListener = new EndlessRecyclerViewScrollListener(recyclerLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadBookingsPage(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new CurrentBookingsAdapter(getChildFragmentManager(), new ArrayList<>());
        // After the adapter is set, change animations are switched off, because every follow-up
        // response notifies its row and would otherwise animate that row each time.
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        progressView = (RelativeLayout) rootView.findViewById(de.fenvonia.flinkster.R.id.progress_view);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(de.fenvonia.flinkster.R.id.swipe_refresh_layout);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshBookings();
            }
        });
        // onCreateView can run more than once for the same fragment while unregistering happens
        // only in onDestroy, so registering is guarded to avoid a second registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Account changes reach this fragment through AccountChangeListener, and the stored id
        // lets onDetach remove exactly this listener.
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "booking-list-current");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        accountManager.removeAccountChangeListener(accountChangeListenerId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        clearReceivers();
    }

    @Override
    protected void refreshBookings(Account account) {
        clearReceivers();

        adapter.clearBookings();
        // resetState puts the listener back to its first page and waiting state, matching the now
        // empty list.
        scrollListener.resetState();
        // bookingLoadingFinished removes the scroll listener after the last page, so removing
        // before adding restores it exactly once whether or not it is still attached.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        adapter.stopLoadingAnimation();

        // A refresh always starts at page 1, which shows the full progress view unless a swipe
        // refresh is already spinning.
        loadBookingsPage(1);
    }

    public void onEventMainThread(final BookingChangedEvent bookingChangedEvent){
        // EventBus delivers this on the main thread, which the view updates need; any booking
        // change reloads the whole list.
        bookingChanged();

    }

    public void bookingChanged() {
        refreshBookings();
    }

    private void loadBookingsPage(int page) {
        Account account = accountManager.getCurrent();
        loadBookingsPage(account, page);
    }

    private void loadBookingsPage(Account account, int page) {
        // Page 1 shows the full progress view and later pages only the adapter's loading animation
        // at the list end; during a swipe refresh no progress view is shown because the swipe
        // spinner is already visible.
        if (page > 1) {
            adapter.startLoadingAnimation();
        } else if (!swipeRefreshLayout.isRefreshing()) {
            showProgressView();
        }

        // For a try-out account no request is sent, and the login view is shown instead.
        if (account.isTryOutAccount()) {
            showLoginView();

        } else {
            hideLoginView();
            createBookingListReceiver();

            GetBookingListRequest request = new GetBookingListRequest(false, page);
            hal3Client.getBookingList(request, bookingListReceiver, account);
        }
    }

    private void createBookingListReceiver() {

        // A page request still in flight is unregistered, so its late response cannot append rows
        // to the list being loaded now.
        if (bookingListReceiver != null) {

            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingListReceiver);
        }

        bookingListReceiver = new ResponseReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The receiver is one-shot: it unregisters itself and clears the field, so
                // createBookingListReceiver has nothing left to unregister.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                bookingListReceiver = null;

                if(intent.getBooleanExtra("REQUEST_SUCCEEDED", false)){

                    GetBookingListResponse result = (GetBookingListResponse) intent.getSerializableExtra("RESULT");
                    processListResult(result);
                } else {
                    hideProgressView();
                    handleError(intent);
                }
            }
        };
    }

    private void processListResult(GetBookingListResponse result) {

        // The count before appending is where the new rows start, and updateCurrentList uses it as
        // the first index to enrich.
        int lastItemCount = adapter.getBookingCount();

        ArrayList<Booking> items = result.getOpenBookings();
        if (items == null) {
            items = new ArrayList<>();
        }
        // A page of 10 or more rows means more may follow, so the listener stays attached; a
        // shorter or empty page, for example 4 rows, ends paging.
        if (!items.isEmpty() && items.size() >= 10) {
            // we might be able to load more items, so don't yet disable scroll listener!
        } else {
            bookingLoadingFinished();
        }
        adapter.addItems(items);
        // Stores the whole adapter list, with all pages loaded so far, not only the new page.
        bookingStore.store(adapter.bookings);

        hideProgressView();
        swipeRefreshLayout.setRefreshing(false);
        updateNoDataView();

        // Example: 10 rows were shown and a page of 10 arrives, so rows 10 to 19 get their
        // follow-up requests.
        updateCurrentList(lastItemCount, items.size());
    }

    private void bookingLoadingFinished() {
        // Stops further page requests and the footer animation, then prunes the feedback
        // preferences against the final list.
        recyclerView.removeOnScrollListener(scrollListener);
        adapter.stopLoadingAnimation();

        cleanCustomerFeedbackPref(adapter.bookings);
    }

    private void updateNoDataView() {

        if(adapter.getBookingCount() == 0){
            noDataView.setVisibility(View.VISIBLE);
        }
        else{
            noDataView.setVisibility(View.GONE);
        }
    }

    private void cleanCustomerFeedbackPref(List<Booking> activeBookings) {
        // Pruning reads and edits SharedPreferences, so it runs in an AsyncTask off the main
        // thread.
        new CleanCustomerFeedbackPrefTask().execute(activeBookings);
    }

    @Override
    public int getLoginRequestCode() {
        return RequestCode.LOGIN_REQUEST_BOOKING.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return (ViewGroup) rootView;
    }

    private void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
    }

    private void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }

    private void updateCurrentList(int firstNewItem, int newItemsCount) {
        Account account = accountManager.getCurrent();

        // Each position gets a detail request, an access request only when showUnLockCar is set,
        // and an address lookup; each receiver is kept in responseReceiverList and removes itself
        // when its response arrives.
        for (int i = firstNewItem; i < firstNewItem + newItemsCount; i++) {
            Booking booking = adapter.bookings.get(i);

            ResponseReceiver bookingDetailReceiver = createBookingReceiver(i);
            responseReceiverList.add(bookingDetailReceiver);
            hal3Client.getBooking(new GetBookingRequest(booking.getUid()), bookingDetailReceiver, account);

            if( showUnLockCar ){
                ResponseReceiver accessInfoReceiver = createAccessInfoReceiver(i);
                responseReceiverList.add(accessInfoReceiver);
                hal3Client.getBookingVehicleAccess(new GetBookVehicleAccessRequest(booking), accessInfoReceiver, account);
            }

            lookupAddress(i);
        }
    }

    /**
     * Starts the address lookup for the booking at the given position.
     * @param position int
     */
    private void lookupAddress(int position) {
        Booking bookingItem = adapter.bookings.get(position);
        // Nothing is requested when the row already has an address. A row with a vehicle position
        // is reverse geocoded from its coordinates. Otherwise, a row with a station gets its
        // address from a station request, and a row with neither stays without an address.
        if (bookingItem.getAddressString() == null) {
            if (bookingItem.hasVehiclePosition()) {
                LatLng latLng = bookingItem.getGeoPos();
                if (latLng != null) {
                    ResponseReceiver addressReceiver = createReverseGeoReceiver(position);
                    responseReceiverList.add(addressReceiver);
                    geocoder.reverseGeocode(bookingItem.getUid(), latLng.latitude, latLng.longitude, addressReceiver);
                }
            } else if (bookingItem.getStation() != null) {
                String stationId = bookingItem.getStation().getUid();
                ResponseReceiver stationReceiver = createStationReceiver(position);

                responseReceiverList.add(stationReceiver);

                Account account = accountManager.getCurrent();

                hal3Client.getStation(new GetStationRequest(stationId), stationReceiver, account);
            }
        }
    }

    /**
     * Reverse geocoding reports success under RESULT_SUCCESS and nests the response in a Bundle
     * under GeocodingAPI.RESULT, unlike the HAL3 receivers, which use REQUEST_SUCCEEDED and a
     * Serializable RESULT extra.
     */
    private ResponseReceiver createReverseGeoReceiver(final int position){
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                responseReceiverList.remove(this);
                boolean success = intent.getBooleanExtra("RESULT_SUCCESS", false);

                if(success){
                    Bundle resultBundle = intent.getBundleExtra(GeocodingAPI.RESULT);
                    ReverseGeocodingResponse reverseGeocodingResponse = (ReverseGeocodingResponse) resultBundle.getSerializable(GeocodingAPI.RESULT);
                    Address address = reverseGeocodingResponse.getAddress();
                    Booking booking = adapter.bookings.get(position);
                    if (booking != null) {
                        // The formatted address is kept on the booking, so lookupAddress skips
                        // this row later and mergeBookings carries the address over when details
                        // arrive.
                        booking.setAddressString(FormattingHelper.longAddressString(address));
                        adapter.notifyItemChangedFooterHeaderAwareness(position);
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createStationReceiver(final int position){
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                responseReceiverList.remove(this);

                // the response may arrive after the fragment has been detached
                if (getActivity() == null) {
                    return;
                }

                if(intent.getBooleanExtra("REQUEST_SUCCEEDED", false)){
                    GetStationResponse stationResponse = (GetStationResponse) intent.getSerializableExtra("RESULT");
                    Station station = stationResponse.getStation();
                    // The position captured at request time selects the row; station addresses
                    // come from the station model rather than from geocoding.
                    Booking booking = adapter.bookings.get(position);
                    String address = station.longAddressString();
                    booking.setAddressString(address);
                    adapter.notifyItemChangedFooterHeaderAwareness(position);
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createBookingReceiver(final int position){
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                responseReceiverList.remove(this);
                if(intent.getBooleanExtra("REQUEST_SUCCEEDED", false)){
                    GetBookingResponse bookingResult = (GetBookingResponse) intent.getSerializableExtra("RESULT");
                    // A success without a response object or booking leaves the row unchanged.
                    if(bookingResult != null){
                        Booking booking = bookingResult.getBooking();
                        if(booking != null){
                            // The detail replaces the list row, merged with what the other lookups
                            // already stored on it.
                            updateBooking(booking, position);
                        }
                    }

                } else {
                    handleError(intent);
                }
            }
        };
    }

    private ResponseReceiver createAccessInfoReceiver(final int position){
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                responseReceiverList.remove(this);
                if(intent.getBooleanExtra("REQUEST_SUCCEEDED", false)){
                    GetBookVehicleAccessResponse accessResult = (GetBookVehicleAccessResponse) intent.getSerializableExtra("RESULT");
                    if(accessResult != null){
                        Booking booking = adapter.bookings.get(position);

                        if(booking != null){
                            // Smart-lock support maps to LockControl Yes or No, and the PIN
                            // requirement is stored alongside it; mergeBookings keeps both if
                            // details arrive later.
                            booking.setHasLockControl(accessResult.hasSmartLock() ? Booking.LockControl.Yes : Booking.LockControl.No);
                            booking.requiresPin(accessResult.requiresPin());
                            adapter.notifyItemChangedFooterHeaderAwareness(position);
                        }
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    private void updateBooking(Booking newBooking, int position) {
        Booking oldBooking = adapter.bookings.get(position);
        Booking updatedBooking = mergeBookings(oldBooking, newBooking);
        adapter.bookings.set(position, updatedBooking);
        adapter.notifyItemChangedFooterHeaderAwareness(position);
    }

    /**
     * merge information from both bookings into one
     */
    private Booking mergeBookings(Booking oldItem, Booking in) {

        // The detail response wins for everything else, but vehicle, lock control, PIN and address
        // come from the list row, which may already hold values set by the access and address
        // responses. Whichever order the responses arrive in, those values survive: before the
        // merge they are copied from the old row, and after it they are set on the new one. The
        // incoming object is changed and returned.
        in.setVehicle(oldItem.getVehicle());
        in.setHasLockControl(oldItem.getHasLockControl());
        in.requiresPin(oldItem.requiresPin());
        in.setAddressString(oldItem.getAddressString());
        return in;
    }

    private class CleanCustomerFeedbackPrefTask extends AsyncTask<List<Booking>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<Booking>... params) {
            List<Booking> activeBookings = params[0];

            // Only the customer feedback preferences file is touched, and its keys are compared
            // with booking UIDs.
            SharedPreferences pref = appContext.getSharedPreferences(appContext.getString(R.string.pref_customer_feedback), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            Set<String> activeBookingUIDs = new HashSet<>();
            for (Booking booking : activeBookings) {
                activeBookingUIDs.add(booking.getUid());
            }
            Map<String, ?> savedFeedbacksMap = pref.getAll();
            Set<String> savedBookingUIDs = savedFeedbacksMap.keySet();

            // Every saved key not among the active UIDs is removed. Example: keys A and B with
            // active bookings B and C leave only B, and an empty booking list removes every key.
            for (String savedBookingUID : savedBookingUIDs) {
                if (!activeBookingUIDs.contains(savedBookingUID)) {
                    editor.remove(savedBookingUID);
                }
            }
            // apply writes in the background and reports no failure, so the task always returns
            // true.
            editor.apply();
            return true;
        }

    }


}
