/*
 * Shows a station vehicle's occupancy over a ten-day grid, lets the user move a booking time frame
 * with arrow buttons, and starts a booking for that frame. onCreate restores state or reads the
 * intent extras, builds the grid layout and loads occupancy from the start of lastValidTimeFrame.
 * Each load registers one ResponseReceiver, and on success that receiver builds a new adapter. An
 * observer on the adapter then shows or hides the book menu item and records the choice in
 * bookable. Date changes from SelectTimeframeDelegate either reload the grid or refresh its hint.
 * Booking goes through ProposalsActivityDelegate, which calls back through the ITimeframeView and
 * IListBookingProposalsView methods, or first through login.
 */
package de.fenvonia.flinkster.availability;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.VehicleOccupancy;
import de.fenvonia.flinkster.api.hal3.model.booking.BookingProposal;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleOccupancyByStationRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetVehicleOccupancyByStationResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.ConfirmBookingActivity;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.ProposalsActivityDelegate;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.booking.viewinterface.IListBookingProposalsView;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.RepeatListener;
import de.fenvonia.flinkster.utils.TimeframeBundler;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.Calendar;

import javax.inject.Inject;

public class AvailabilityActivity extends BaseActivity implements ITimeframeView,
                                                                 IListBookingProposalsView
{
    /**
     * Number of days in the grid, used both for the request range and for the window that
     * onDateUpdated checks.
     */
    private static final int HORIZONT_TIMELINE_SPAN = 10;

    /**
     * Set only by setAvailabilityGrid, together with availabilityAdapter, so it is non-null
     * whenever the adapter is.
     */
    OccupancyData occupancyData;

    @State
    Station station;

    @State
    String stationUID;

    @State
    String vehicleUID;

    @State
    Vehicle vehicle;

    @State
    BookingProposal proposal;

    /** Null until the grid has decided whether the timeframe can be booked. */
    @State
    Boolean bookable;

    /**
     * Seeded from searchSettings in onCreate. It is replaced with the delegate's begin and end
     * only after a successful load or a date change inside the grid, and that pair is what booking
     * searches with.
     */
    @State(TimeframeBundler.class)
    Pair<Calendar, Calendar> lastValidTimeFrame;

    /**
     * At most one receiver is registered at a time. It is replaced on each load, unregisters
     * itself when a response arrives, and is set to null by cancel and destroy.
     */
    private ResponseReceiver occupancyReceiver;

    private AvailabilityAdapter availabilityAdapter;

    private TimeSelector endTimeSelector;

    private TimeSelector startTimeSelector;

    @Inject
    AccountManager accountManager;

    @Inject
    HAL3Client hal3Client;

    @Inject
    SearchSettings searchSettings;

    private RecyclerView recyclerView;

    private SelectTimeframeDelegate timeframeDelegate;

    @Inject
    AnalyticManager analyticManager;

    MenuItem bookItem;

    private View progressLoaderView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);
        // Restoring comes first, and the intent extras are read only on a fresh start, so they
        // never overwrite saved fields after recreation.
        Icepick.restoreInstanceState(this, savedInstanceState);

        final Bundle bundle = getIntent().getExtras();
        // Null extras make extractParameters finish the activity.
        if (savedInstanceState == null) extractParameters(bundle);

        startTimeSelector = (TimeSelector)findViewById(de.fenvonia.flinkster.R.id.start_time_selector);
        endTimeSelector = (TimeSelector)findViewById(de.fenvonia.flinkster.R.id.end_time_selector);
        progressLoaderView = findViewById(de.fenvonia.flinkster.R.id.progress_view);

        final ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setTitle(R.string.activity_vehicle_detail);
        }

        recyclerView = (RecyclerView)findViewById(de.fenvonia.flinkster.R.id.availability_grid);
        recyclerView.addItemDecoration(new AvailabilityDecoration(this));
        recyclerView.setHasFixedSize(true);
        // A row is 28 spans wide. A 4-span vertical header plus a 24-span cell fill exactly one
        // row, and horizontal headers take 1 span each.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 28);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                if (AvailabilityAdapter.isHorizontalHeader(position)) return 1;
                else if (AvailabilityAdapter.isVerticalHeader(position)) return 4;
                else return 24;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        setArrowListeners();

        // Only a fresh start reaches this with null; a restored frame is kept.
        if (lastValidTimeFrame == null) lastValidTimeFrame = new Pair<>(searchSettings.cloneBegin(),
                                                                        searchSettings.cloneEnd());

        timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);

        // The first load starts at the begin of lastValidTimeFrame, the grid's day origin, also
        // when it was restored.
        loadOccupancyWithLoader((Calendar)lastValidTimeFrame.first.clone());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        analyticManager.sendScreen(this, "availability");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Clearing first stops the items from being added again each time invalidateOptionsMenu
        // recreates the menu.
        menu.clear();

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.availability, menu);

        bookItem = menu.findItem(de.fenvonia.flinkster.R.id.menu_book);

        // The menu item is recreated on every call, so its visibility comes from the restored
        // bookable state, or before the grid decided, from whether a proposal was given.
        if (bookable == null ? proposal == null : !bookable) hideBookButton();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == de.fenvonia.flinkster.R.id.menu_book)
        {
            book();
            return true;
        }
        else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful login that was started for booking retries book; any other result is
        // ignored.
        if (requestCode == RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal() &&
            resultCode == ResultCode.SUCCESS.ordinal()) book();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters a pending receiver so that a late occupancy response does not reach a
        // destroyed activity.
        if (occupancyReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(occupancyReceiver);
            occupancyReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDateUpdated()
    {
        // Before the first grid loads, date changes are ignored. The window runs from the grid
        // origin to 23:59 of the origin day plus 9. With an origin on day 1, any begin from day 1
        // 00:00 to day 10 23:59 only refreshes the hint, and a begin on day 11 or before day 1
        // reloads with a cancelable dialog.
        if (availabilityAdapter != null)
        {
            Calendar timelineOrigin = (Calendar)occupancyData.timelineOrigin.clone();
            // The seconds and milliseconds come from now. The day number may pass the month's end,
            // and a lenient Calendar, the default, rolls it into the next month.
            Calendar timelineEnd = DateUtils.now();
            timelineEnd.set(timelineOrigin.get(Calendar.YEAR), timelineOrigin.get(Calendar.MONTH),
                    timelineOrigin.get(Calendar.DAY_OF_MONTH) + HORIZONT_TIMELINE_SPAN - 1, 23, 59);

            if (timeframeDelegate.getBegin().before(timelineOrigin) ||
                timeframeDelegate.getBegin().after(timelineEnd))
                loadOccupancyWithDialog(timeframeDelegate.getBegin());
            else
            {
                updateLastValidTimeFrame();
                availabilityAdapter.refreshBookingHint(lastValidTimeFrame);
            }
        }
    }

    @Override
    public Button getBeginDateButton()
    {
        return (Button)startTimeSelector.findViewById(de.fenvonia.flinkster.R.id.date_button);
    }

    @Override
    public Button getBeginTimeButton()
    {
        return (Button)startTimeSelector.findViewById(de.fenvonia.flinkster.R.id.time_button);
    }

    @Override
    public Button getEndDateButton()
    {
        return (Button)endTimeSelector.findViewById(de.fenvonia.flinkster.R.id.date_button);
    }

    @Override
    public Button getEndTimeButton()
    {
        return (Button)endTimeSelector.findViewById(de.fenvonia.flinkster.R.id.time_button);
    }

    @Override
    public Pair<Calendar, Calendar> getInitialTimeframe()
    {
        return lastValidTimeFrame;
    }

    @Override
    public void handleNotAvailable()
    {
        hideProgressDialog();
        // Shown when the booking search finds the vehicle not available for the chosen frame.
        SnackbarManager.showMultiLinesBar(findViewById(android.R.id.content),
                getString(R.string.check_availability_failed), Snackbar.LENGTH_LONG);
    }

    @Override
    public void handleError(HAL3Error error)
    {
        hideProgressDialog();
        super.handleError(error);
    }

    /**
     * The menu is recreated so that the book item reflects bookable, then the confirmation screen
     * receives the matched proposal and its vehicle.
     */
    @Override
    public void onMatchedProposalFound(BookingProposal bookingProposal)
    {
        hideProgressDialog();
        invalidateOptionsMenu();

        final Intent intent = new Intent(this, ConfirmBookingActivity.class);
        intent.putExtra("bookProposal", bookingProposal);
        intent.putExtra("vehicle", bookingProposal.getVehicle());
        startActivity(intent);
    }

    private void updateLastValidTimeFrame()
    {
        // Called only when the delegate's frame lies within loaded occupancy data.
        lastValidTimeFrame = new Pair<>(timeframeDelegate.getBegin(), timeframeDelegate.getEnd());
    }

    private void loadOccupancyWithLoader(Calendar begin)
    {
        showProgressLoader();
        loadOccupancy(begin);
    }

    /**
     * Cancelling the dialog drops the pending response and resets the delegate's time frame.
     */
    private void loadOccupancyWithDialog(Calendar begin)
    {
        showProgressDialog(R.string.progress_check_availability, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                cancelOccupancy();
            }
        });

        loadOccupancy(begin);
    }

    private void loadOccupancy(Calendar begin)
    {
        // From midnight, as the grid's first day is shown from midnight on.
        final Calendar from = DateUtils.startOfDay(begin);
        // The request covers HORIZONT_TIMELINE_SPAN days from midnight, while the receiver keeps
        // the unrounded begin for the grid origin.
        final GetVehicleOccupancyByStationRequest request =
            new GetVehicleOccupancyByStationRequest(stationUID, vehicleUID, from,
                DateUtils.daysFrom(from, HORIZONT_TIMELINE_SPAN));
        // This must run before the request because the next call passes the occupancyReceiver
        // field itself.
        setOccupancyReceiver(begin);

        Account account = accountManager.getCurrent();
        hal3Client.getVehicleOccupancy(request, occupancyReceiver, account);
    }

    /**
     * After this, a response that is still on its way has no receiver and is ignored.
     */
    private void cancelOccupancy()
    {
        if (occupancyReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(occupancyReceiver);
            occupancyReceiver = null;
        }
        timeframeDelegate.resetTimeframe();
    }

    private void setArrowListeners()
    {
        // Each arrow moves only its own end of the frame by 15 minutes through the delegate, which
        // then reports the change through onDateUpdated.
        startTimeSelector.setLeftArrowClickListener(new RepeatListener(400, 100,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        timeframeDelegate.addMinutesBeginTime(-15);
                    }
                }));

        startTimeSelector.setRightArrowClickListener(new RepeatListener(400, 100,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        timeframeDelegate.addMinutesBeginTime(15);
                    }
                }));

        endTimeSelector.setLeftArrowClickListener(new RepeatListener(400, 100,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        timeframeDelegate.addMinutesEndTime(-15);
                    }
                }));

        endTimeSelector.setRightArrowClickListener(new RepeatListener(400, 100,
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        timeframeDelegate.addMinutesEndTime(15);
                    }
                }));
    }

    private void setAvailabilityGrid(ArrayList<VehicleOccupancy> vehicleOccupancy, Calendar begin)
    {
        // Each successful response replaces the adapter. The adapter takes lastValidTimeFrame, and
        // on every onChanged the observer sets the book item from the adapter's availability.
        occupancyData = new OccupancyData(begin, vehicleOccupancy, 960);
        availabilityAdapter = new AvailabilityAdapter(lastValidTimeFrame, occupancyData);
        availabilityAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                super.onChanged();
                if (availabilityAdapter.isAvailable()) showBookButton();
                else hideBookButton();
            }
        });
        recyclerView.setAdapter(availabilityAdapter);
    }

    private void showBookButton()
    {
        // Without a proposal or both a station and a vehicle, the item and bookable are left
        // unchanged rather than hidden.
        if (proposal != null || (station != null && vehicle != null)) enableBookItem(true);
    }

    private void hideBookButton()
    {
        enableBookItem(false);
    }

    /**
     * bookItem is null until onCreateOptionsMenu runs. bookable is still recorded, so the menu
     * restores the choice when it is created and Icepick saves it.
     */
    private void enableBookItem(boolean enabled)
    {
        if (bookItem != null)
        {
            bookItem.setVisible(enabled);
            bookItem.setEnabled(enabled);
        }
        bookable = enabled;
    }

    private void setOccupancyReceiver(final Calendar begin)
    {
        // Unregistering the old receiver keeps a superseded load from also building a grid.
        if (occupancyReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(occupancyReceiver);
        }
        occupancyReceiver = new ResponseReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Unregistering first means each receiver handles one response. Both indicators
                // are hidden because either the loader or the dialog may have started this load.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                hideProgressDialog();
                hideProgressLoader();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false))
                {
                    // The frame is updated before the grid is built because the new adapter is
                    // constructed with lastValidTimeFrame.
                    updateLastValidTimeFrame();
                    GetVehicleOccupancyByStationResponse occupancyResponse =
                            (GetVehicleOccupancyByStationResponse)intent.getSerializableExtra(
                                    "RESULT");
                    setAvailabilityGrid(occupancyResponse.getOccupancy(), begin);
                }
                else handleError(intent);
            }
        };
    }

    /**
     * Fields are read only when the "vehicle.uid" key is present; otherwise they stay null. The
     * station UID is stored under the name of IntentKeys.STATION_UID, and a missing bundle ends
     * the activity.
     */
    @SuppressWarnings("unchecked")
    private void extractParameters(final Bundle bundle)
    {
        if (bundle != null)
        {
            if (bundle.containsKey("vehicle.uid"))
            {
                stationUID = bundle.getString(IntentKeys.STATION_UID.name());
                vehicleUID = bundle.getString("vehicle.uid");

                proposal = (BookingProposal)bundle.get("bookProposal");
                vehicle = (Vehicle)bundle.get("vehicle");
                station = (Station)bundle.get("station");
            }
        }
        else finish();
    }

    /**
     * With a current account that needs no user input, the search uses lastValidTimeFrame and
     * prefers the proposal's station and vehicle over the plain fields. Results arrive through
     * handleNotAvailable, handleError or onMatchedProposalFound. Otherwise login is started, and
     * onActivityResult calls book again after a successful login.
     */
    private void book()
    {
        final Account userAccount = accountManager.getCurrent();

        if (userAccount != null && !userAccount.isUserInputRequired())
        {
            final ProposalsActivityDelegate delegate =
                    new ProposalsActivityDelegate(hal3Client, searchSettings, this);

            delegate.startSearch(lastValidTimeFrame,
                                 proposal != null ? proposal.getStation() : station,
                                 proposal != null ? proposal.getVehicle() : vehicle, userAccount);

            showProgressDialog(R.string.check_availability_label, true,
                               new DialogInterface.OnCancelListener()
                               {
                                   @Override
                                   public void onCancel(DialogInterface dialog)
                                   {
                                       delegate.cancelAvailabilityCheck();
                                   }
                               });
        }
        else
        {
            IntentStarter.startLoginActivityForResult(this, RequestCode.LOGIN_REQUEST_TO_BOOK.ordinal());
        }
    }

    private void showProgressLoader()
    {
        progressLoaderView.setVisibility(View.VISIBLE);
    }

    private void hideProgressLoader()
    {
        // The null check covers calls that come before onCreate has found the view.
        if (progressLoaderView != null) progressLoaderView.setVisibility(View.GONE);
    }
}
