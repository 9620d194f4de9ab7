/*
 * Shows the user's past bookings as month cards and loads them page by page from the HAL3 API. A
 * refresh clears all state and requests from entry zero. Scrolling down until the last item is on
 * screen requests the next page, starting at the current list size. Each page is grouped into the
 * adapter, and every booking that is not multicity is then fetched again on its own; each reply
 * replaces the entry at its index and updates its card. Only one page receiver is registered at a
 * time, and isLoading blocks further page requests until it answers.
 */
package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingListResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetBookingResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Shows the past bookings of the current user
 */
public class PastBookingsFragment extends AbstractBookingsFragment {
    @Inject HAL3Client hal3Client;
    @Inject FormattingHelper formattingHelper;
    @Inject AnalyticManager analyticManager;

    private View rootView;
    private View noDataView;
    /**
     * True from a page request until its receiver runs; it keeps the scroll listener from asking
     * for the same page twice.
     */
    private boolean isLoading;
    /**
     * All bookings loaded so far, in server order. Its size is the first entry of the next page,
     * and its indexes are the positions the per-booking receivers write to.
     */
    private ArrayList<Booking> pastList;
    private PastMonthCardsAdapter pastAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Receiver for the one page request in flight; null when none is pending.
     */
    private ResponseReceiver bookingListReceiver;
    /**
     * Stays true until the first downward scroll, which switches on the adapter's more-data
     * footer; refreshBookings sets it back to true.
     */
    private boolean neverScrollBefore = true;
    private int accountChangeListenerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_booking_past, container, false);
        noDataView = rootView.findViewById(de.fenvonia.flinkster.R.id.nodata_view);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(de.fenvonia.flinkster.R.id.past_list_bookings);
        // The adapter starts empty and is filled by the refreshBookings call at the end of this
        // method.
        pastAdapter = new PastMonthCardsAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(pastAdapter);
        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;
            int pastVisiblesItems;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    if (neverScrollBefore) {
                        // setHasMoreData notifies the adapter, so the call is posted to run after
                        // this callback, because RecyclerView rejects change notifications made
                        // inside a scroll callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                pastAdapter.setHasMoreData(true);
                            }
                        });
                        neverScrollBefore = false;
                    }
                    visibleItemCount = llm.getChildCount();
                    totalItemCount = llm.getItemCount();
                    pastVisiblesItems = llm.findFirstVisibleItemPosition();
                    if (!isLoading) {
                        // Paging fires once the last item is on screen. For example, with 4 items,
                        // the first visible at 2 and 2 children, 2 + 2 >= 4 sends a request.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            if (pastAdapter.hasMoreData()) {
                                Account currentAccount = accountManager.getCurrent();
                                // pastList.size() is the offset of the next page; with 20 bookings
                                // loaded, the request asks from entry 20.
                                loadData(currentAccount, pastList.size());
                            }
                        }
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(de.fenvonia.flinkster.R.id.swipe_refresh_past);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Account currentAccount = accountManager.getCurrent();
                refreshBookings(currentAccount);
            }
        });

        // The first load runs as soon as the view exists; later loads come from swipe refresh or
        // paging.
        Account currentAccount = accountManager.getCurrent();
        refreshBookings(currentAccount);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The returned id is kept so onDestroy can remove exactly this listener.
        accountChangeListenerId = accountManager.addAccountChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "booking-list-old");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        accountManager.removeAccountChangeListener(accountChangeListenerId);
        clearReceivers();
        // The list receiver is not in responseReceiverList, so a pending page is dropped here.
        if (bookingListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingListReceiver);
            bookingListReceiver = null;
        }
    }

    @Override
    public int getLoginRequestCode() {
        return RequestCode.LOGIN_REQUEST_BOOKING.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return (ViewGroup) rootView;
    }

    private void loadData(Account account, int firstEntry) {
        // A request from entry 0 starts a fresh list, so its reply replaces pastList instead of
        // appending to it.
        boolean resetList = firstEntry == 0;
        // The receiver is built before the request because the client is handed it to deliver the
        // reply.
        createBookingListReceiver(resetList);
        GetBookingListRequest bookingListRequest = new GetBookingListRequest(true);
        bookingListRequest.setFirstEntry(firstEntry);
        hal3Client.getBookingList(bookingListRequest, bookingListReceiver, account);
        // Set after the request is sent; the receiver clears it when the reply arrives, whether or
        // not the request succeeded.
        isLoading = true;
        noDataView.setVisibility(View.GONE);
    }

    private void createBookingListReceiver(boolean resetList) {
        // Unregistering the earlier receiver means only the newest page request is answered here.
        if (bookingListReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bookingListReceiver);
        }
        bookingListReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isLoading is cleared first, so any reply, even a failed one, re-enables paging.
                isLoading = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                bookingListReceiver = null;
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                hideProgress();
                if (success) {
                    GetBookingListResponse response = (GetBookingListResponse) intent.getSerializableExtra("RESULT");
                    ArrayList<Booking> pastBookings = response.getOldBookings();
                    // A missing or empty page means there are no older bookings: the adapter hides
                    // the footer and shows the last month's sum.
                    if (pastBookings == null || pastBookings.size() == 0) {
                        pastAdapter.finalizeData();
                    } else {
                        processResponse(pastBookings, resetList);
                    }
                } else {
                    // After a failed page, paging stays off until refreshBookings resets the
                    // scroll flag and the next downward scroll turns it back on.
                    pastAdapter.setHasMoreData(false);
                    handleError(intent);
                }
                // The empty view appears whenever nothing has been loaded, whether the first page
                // was empty or failed.
                if (pastList == null || pastList.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void processResponse(ArrayList<Booking> pastBookings, boolean resetList) {
        int startIndex;
        if (resetList) {
            pastAdapter.clearAll();
            // The reply list itself becomes pastList, so its indexes are the positions used by the
            // per-booking fetches.
            pastList = pastBookings;
            startIndex = 0;
            updateCurrentList(startIndex, pastList.size());
        } else {
            // Appending example: with 20 bookings already held and 10 new ones, detail fetches run
            // for indexes 20 to 29.
            startIndex = pastList.size();
            pastList.addAll(pastBookings);
            updateCurrentList(startIndex, pastBookings.size());
        }

        // Only the new page is passed; the adapter merges it into its existing month groups.
        pastAdapter.updateData(pastBookings);
    }

    private void updateCurrentList(int startFrom, int totalSize) {
        Account currentAccount = accountManager.getCurrent();
        // Covers indexes startFrom up to, but not including, startFrom + totalSize of pastList.
        for (int i = startFrom; i < startFrom + totalSize; i++) {
            Booking booking = pastList.get(i);
            // Multicity bookings get no detail request and keep the version from the list.
            if (!booking.isMulticity()) {
                ResponseReceiver bookingReceiver = createBookingReceiver(i);
                // Kept in responseReceiverList; each receiver removes itself from it when it
                // answers.
                responseReceiverList.add(bookingReceiver);
                GetBookingRequest getBookingByUNumberRequest = new GetBookingRequest(booking.getUid());
                hal3Client.getBooking(getBookingByUNumberRequest, bookingReceiver, currentAccount);
            }
        }
    }

    private void updateBooking(Booking booking, int position) {
        // Replaces the entry at the index captured when the detail request was sent.
        pastList.set(position, booking);
        pastAdapter.updateFullBooking(booking);
    }

    private ResponseReceiver createBookingReceiver(final int position) {
        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each detail receiver handles a single reply, so it unregisters and leaves the
                // shared list first.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                responseReceiverList.remove(this);
                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);
                if (success) {
                    GetBookingResponse response = (GetBookingResponse) intent.getSerializableExtra("RESULT");
                    // If the response or the booking is missing, the list entry stays as it was.
                    if (response != null) {
                        Booking booking = response.getBooking();
                        if (booking != null) {
                            updateBooking(booking, position);
                        }
                    }
                } else {
                    handleError(intent);
                }
            }
        };
    }

    @Override
    protected void refreshBookings(Account account) {
        // Try-out accounts see the login view and send no request.
        if (account.isTryOutAccount()) {
            showLoginView();
        } else {
            hideLoginView();
            clearReceivers();
            // Paging restarts from entry 0 with an empty adapter and list. Resetting the flag lets
            // the first scroll turn paging on again.
            neverScrollBefore = true;
            pastAdapter.clearAll();
            pastList = new ArrayList<>();
            showProgress();
            loadData(account, 0);
        }
    }

    private void showProgress() {
        // Posted to the view's queue, so the spinner is set once the view is attached rather than
        // during onCreateView.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void hideProgress() {
        // Runs on every page reply, including failures.
        swipeRefreshLayout.setRefreshing(false);
    }
}
