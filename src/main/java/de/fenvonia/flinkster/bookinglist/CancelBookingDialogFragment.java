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
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.dialog.BaseDialogFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Asks whether a booking shall be cancelled, then cancels it (Api.cancelReservation) while the
 * host activity shows its progress dialog. A success posts {@link BookingChangedEvent}, which
 * reloads the current bookings; an error is shown by the host activity.
 */
public class CancelBookingDialogFragment extends BaseDialogFragment {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    FormattingHelper formattingHelper;
    @Inject
    AnalyticManager analyticManager;

    public static CancelBookingDialogFragment newInstance(Booking booking) {
        CancelBookingDialogFragment fragment = new CancelBookingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    public CancelBookingDialogFragment() {
        FlinksterApplication.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Booking booking = (Booking) getArguments().getSerializable("booking");

        String vehicleName = booking.getVehicle() == null ? "---" : booking.getVehicle().displayName();
        String message = getString(R.string.cancel_booking_message, vehicleName,
                formattingHelper.dateTimeString(booking.begin()), formattingHelper.dateTimeString(booking.end()));

        AlertDialog.Builder builder = getDialogBuilder(getActivity());
        builder.setTitle(R.string.cancel_booking_title)
                .setMessage(message)
                .setPositiveButton(R.string.cancel_booking_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelBooking(booking);
                    }
                })
                .setNegativeButton(R.string.cancel_booking_no, null);
        return builder.create();
    }

    /**
     * The dialog closes with the click, so the reply is handled with the host activity, which
     * outlives it.
     */
    private void cancelBooking(Booking booking) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog(R.string.cancel_booking_progress);

        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                activity.hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    bookingStore.reset();
                    analyticManager.sendEvent("booking", "cancelled");
                    EventBus.getDefault().post(new BookingChangedEvent());
                } else {
                    activity.handleError(intent);
                }
            }
        };
        hal3Client.cancelBooking(new CancelBookingRequest(booking), receiver, accountManager.getCurrent());
    }
}
