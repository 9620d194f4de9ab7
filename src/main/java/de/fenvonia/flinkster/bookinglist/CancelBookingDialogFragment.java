/*
 * Builds a yes/no dialog for cancelling one booking. The booking travels as the serializable
 * "booking" argument: newInstance sets it and onCreateDialog reads it back, so the dialog still
 * has it after the fragment is recreated. Only the positive button sends a CancelBookingRequest,
 * through the inherited hal3Client and for the current account; the negative button, having no
 * listener, just closes the dialog.
 */
package de.fenvonia.flinkster.bookinglist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.FormattingHelper;

import javax.inject.Inject;

/**
 * Asks whether a booking shall be cancelled, then cancels it (Api.cancelReservation) while the
 * host activity shows its progress dialog. A success posts {@link BookingChangedEvent}, which
 * reloads the current bookings; an error is shown by the host activity.
 */
public class CancelBookingDialogFragment extends BookingChangeDialogFragment {

    @Inject
    FormattingHelper formattingHelper;

    /**
     * The booking goes into the arguments rather than a constructor, because the system recreates
     * fragments with the no-argument constructor and keeps only the arguments.
     */
    public static CancelBookingDialogFragment newInstance(Booking booking) {
        CancelBookingDialogFragment fragment = new CancelBookingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Booking booking = (Booking) getArguments().getSerializable("booking");

        // A booking without a vehicle shows "---" instead of failing on null.
        String vehicleName = booking.getVehicle() == null ? "---" : booking.getVehicle().displayName();
        // The string resource takes the vehicle name, begin and end in this order.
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

    private void cancelBooking(Booking booking) {
        // Runs only after the user confirms; the receiver gets the progress text and the word
        // "cancelled".
        hal3Client.cancelBooking(new CancelBookingRequest(booking),
                bookingChangeReceiver(R.string.cancel_booking_progress, "cancelled"), accountManager.getCurrent());
    }
}
