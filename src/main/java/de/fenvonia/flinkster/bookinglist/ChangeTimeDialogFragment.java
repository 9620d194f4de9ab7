package de.fenvonia.flinkster.bookinglist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.dialog.BaseDialogFragment;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Offers to extend a booking by 30 or 60 minutes, which changes only its end
 * (Api.changeReservation), or to choose a new begin and end in {@link ChangeTimeframeActivity}.
 * A successful change posts {@link BookingChangedEvent}; an error is shown by the host activity.
 */
public class ChangeTimeDialogFragment extends BaseDialogFragment {

    private static final int[] EXTENSION_MINUTES = {30, 60};

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    AnalyticManager analyticManager;

    public static ChangeTimeDialogFragment newInstance(Booking booking) {
        ChangeTimeDialogFragment fragment = new ChangeTimeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    public ChangeTimeDialogFragment() {
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Booking booking = (Booking) getArguments().getSerializable("booking");

        String[] choices = {
                getString(R.string.change_time_extend_30),
                getString(R.string.change_time_extend_60),
                getString(R.string.change_time_choose)};

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(R.string.change_time_title)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < EXTENSION_MINUTES.length) {
                            extendBooking(booking, EXTENSION_MINUTES[which]);
                        } else {
                            Intent intent = new Intent(getActivity(), ChangeTimeframeActivity.class);
                            intent.putExtra("booking", booking);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    /**
     * Moves the end by the given minutes; the begin stays. The dialog closes with the click, so
     * the reply is handled with the host activity.
     */
    private void extendBooking(Booking booking, int minutes) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog(R.string.change_booking_progress);

        Calendar newEnd = (Calendar) booking.end().clone();
        newEnd.add(Calendar.MINUTE, minutes);

        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                activity.hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    bookingStore.reset();
                    analyticManager.sendEvent("booking", "changed");
                    EventBus.getDefault().post(new BookingChangedEvent());
                } else {
                    activity.handleError(intent);
                }
            }
        };
        hal3Client.changeBooking(new ChangeBookingRequest(booking.getUid(), newEnd), receiver, accountManager.getCurrent());
    }
}
