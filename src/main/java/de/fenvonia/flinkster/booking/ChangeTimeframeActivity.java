/*
 * Moves an existing booking's timeframe through four date and time buttons driven by a
 * SelectTimeframeDelegate. The delegate reads its start values from getInitialTimeframe and
 * reports each edit through onDateUpdated. onCreate decides once whether the begin may move, and
 * disables begin selection if it may not. The change button is enabled only while the chosen pair
 * differs from the booking, and it stays off while a request is pending. The answer arrives on a
 * one-shot ResponseReceiver; on success it resets the booking store and logs an analytics event
 * before finishing.
 */
package de.fenvonia.flinkster.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ITimeframeView;
import de.fenvonia.flinkster.booking.delegates.SelectTimeframeDelegate;
import de.fenvonia.flinkster.bw.R;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Changes the timeframe of a booking (extra "booking"). The pickers start at the booking's begin
 * and end. Once the booking has begun only its end can be moved. The change is sent with
 * Api.changeReservation: the new begin and end, or only the new end when the begin stays. A
 * success posts {@link BookingChangedEvent} and closes the screen.
 */
public class ChangeTimeframeActivity extends BaseActivity implements ITimeframeView {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    AnalyticManager analyticManager;

    /**
     * Read once from the intent; the pickers' values are compared against its begin and end.
     */
    private Booking booking;
    /**
     * Fixed in onCreate. It decides both whether the begin pickers work and which request form
     * changeBooking sends.
     */
    private boolean beginMovable;

    private Button beginDateButton;
    private Button beginTimeButton;
    private Button endDateButton;
    private Button endTimeButton;
    private Button changeButton;

    private SelectTimeframeDelegate timeframeDelegate;
    /**
     * Non-null only while a change request is pending.
     */
    private ResponseReceiver changeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        booking = (Booking) getIntent().getSerializableExtra("booking");
        if (booking == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_change_timeframe);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_change_timeframe));

        beginDateButton = (Button) findViewById(de.fenvonia.flinkster.R.id.button_begin_date);
        beginTimeButton = (Button) findViewById(de.fenvonia.flinkster.R.id.button_begin_time);
        endDateButton = (Button) findViewById(de.fenvonia.flinkster.R.id.button_end_date);
        endTimeButton = (Button) findViewById(de.fenvonia.flinkster.R.id.button_end_time);
        changeButton = (Button) findViewById(de.fenvonia.flinkster.R.id.button_change_booking);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBooking();
            }
        });

        // The buttons must exist before the delegate, which fills them and calls onDateUpdated.
        timeframeDelegate = new SelectTimeframeDelegate(getFragmentManager(), this);

        // For example, a booking that begins tomorrow with no trip started is movable, while one
        // whose begin has passed or whose trip has begun may only have its end moved.
        beginMovable = booking.beginTrip() == null && booking.begin().after(DateUtils.now());
        if (!beginMovable) {
            timeframeDelegate.disableBeginSelection();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticManager.sendScreen(this, "booking-change-dates");
    }

    @Override
    protected void onDestroy() {
        if (changeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public Button getBeginDateButton() {
        return beginDateButton;
    }

    @Override
    public Button getBeginTimeButton() {
        return beginTimeButton;
    }

    @Override
    public Button getEndDateButton() {
        return endDateButton;
    }

    @Override
    public Button getEndTimeButton() {
        return endTimeButton;
    }

    @Override
    public Pair<Calendar, Calendar> getInitialTimeframe() {
        // The calendars are cloned, so edits the delegate makes to them never reach the objects
        // that booking.begin() and end() return; onDateUpdated compares against those objects.
        return new Pair<>((Calendar) booking.begin().clone(), (Calendar) booking.end().clone());
    }

    /**
     * The change button is enabled only while the chosen timeframe differs from the booking's.
     */
    @Override
    public void onDateUpdated() {
        if (timeframeDelegate == null) {
            // first call, from the delegate's constructor: nothing chosen yet
            changeButton.setEnabled(false);
            return;
        }
        // compareTo compares instants in milliseconds. For example, with a booking end of 12:00,
        // moving the picker end to 14:00 enables the button, and moving it back to 12:00 disables
        // it again.
        changeButton.setEnabled(timeframeDelegate.getBegin().compareTo(booking.begin()) != 0
                || timeframeDelegate.getEnd().compareTo(booking.end()) != 0);
    }

    private void changeBooking() {
        Calendar newBegin = timeframeDelegate.getBegin();
        Calendar newEnd = timeframeDelegate.getEnd();

        ChangeBookingRequest request;
        // A begin that cannot move is never sent, even if the picker's begin differs, and an
        // unchanged begin also takes the end-only form.
        if (beginMovable && newBegin.compareTo(booking.begin()) != 0) {
            request = new ChangeBookingRequest(booking.getUid(), newBegin, newEnd);
        } else {
            request = new ChangeBookingRequest(booking.getUid(), newEnd);
        }

        // Disabling the button first keeps a second tap from sending another request while this
        // one runs.
        changeButton.setEnabled(false);
        showProgressDialog(R.string.change_booking_progress);

        changeReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters itself and clears the field, so onDestroy has nothing
                // left to unregister.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                changeReceiver = null;
                hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    bookingStore.reset();
                    analyticManager.sendEvent("booking", "changed");
                    EventBus.getDefault().post(new BookingChangedEvent());
                    finish();
                } else {
                    // On failure the button comes back, so the same choice can be sent again.
                    changeButton.setEnabled(true);
                    handleError(intent);
                }
            }
        };
        hal3Client.changeBooking(request, changeReceiver, accountManager.getCurrent());
    }
}
