/*
 * Shows a list dialog with three choices for the booking passed as the "booking" argument. The
 * first two indexes map to EXTENSION_MINUTES and send a ChangeBookingRequest with the booking's
 * uid and a later end. The last choice opens ChangeTimeframeActivity with the booking as an extra.
 * The order of the choices array must match EXTENSION_MINUTES, because the clicked index alone
 * selects the minutes.
 */
package de.fenvonia.flinkster.bookinglist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.booking.ChangeTimeframeActivity;
import de.fenvonia.flinkster.bw.R;

import java.util.Calendar;

/**
 * Offers to extend a booking by 30 or 60 minutes, which changes only its end
 * (Api.changeReservation), or to choose a new begin and end in {@link ChangeTimeframeActivity}.
 * A successful change posts {@link BookingChangedEvent}; an error is shown by the host activity.
 */
public class ChangeTimeDialogFragment extends BookingChangeDialogFragment {

    /**
     * Index i holds the minutes of choice i. A value added here needs a matching string before the
     * "choose" entry, since any index at or past this length opens the timeframe screen.
     */
    private static final int[] EXTENSION_MINUTES = {30, 60};

    public static ChangeTimeDialogFragment newInstance(Booking booking) {
        ChangeTimeDialogFragment fragment = new ChangeTimeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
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
                        // For example, which 1 gives 60 minutes, while which 2 equals the length 2
                        // and opens the activity.
                        if (which < EXTENSION_MINUTES.length) {
                            extendBooking(booking, EXTENSION_MINUTES[which]);
                        } else {
                            // Plain startActivity: no result comes back to this dialog.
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
     * Moves the end by the given minutes; the begin stays.
     */
    private void extendBooking(Booking booking, int minutes) {
        // Cloned so that add changes a copy and not the Calendar that end() returned. Calendar.add
        // carries over into the next fields: an end of 23:45 plus 30 gives 00:15 on the next day.
        Calendar newEnd = (Calendar) booking.end().clone();
        newEnd.add(Calendar.MINUTE, minutes);
        // Only the uid and the new end are sent, so the begin stays as the server has it.
        hal3Client.changeBooking(new ChangeBookingRequest(booking.getUid(), newEnd),
                bookingChangeReceiver(R.string.change_booking_progress, "changed"), accountManager.getCurrent());
    }
}
