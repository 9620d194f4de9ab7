/*
 * Fills the booking rows inside one month card from the list it is given. Each row shows the
 * vehicle name and plate, the station name only for full non-multicity bookings, the formatted
 * total cost and the begin-to-end time frame. setBookings swaps in a new list and redraws all
 * rows.
 */
package de.fenvonia.flinkster.bookinglist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.api.hal3.model.CostsAndFees;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.utils.FormattingHelper;

import java.util.ArrayList;

public class PastMonthlyBookingsAdapter extends RecyclerView.Adapter<PastBookingViewHolder> {
    private ArrayList<Booking> bookings = new ArrayList<>();

    public PastMonthlyBookingsAdapter(ArrayList<Booking> bookings) {
        this.bookings = bookings;
    }

    @Override
    public PastBookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_past_booking, parent, false);
        return new PastBookingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PastBookingViewHolder holder, int position) {
        Booking booking = bookings.get(position);
        // A booking without a vehicle shows dashes as its name and an empty plate.
        String vehicleName = "---";
        if (booking.getVehicle() != null) {
            vehicleName = booking.getVehicle().displayName();
        }
        holder.vehicleName.setText(vehicleName);
        holder.licensePlate.setText(booking.getVehicle() == null ? "" : booking.getVehicle().getLicensePlate());

        // The address line stays hidden until the detail fetch replaces a booking with its full
        // version, and is always hidden for multicity bookings.
        if (!booking.isFullBooking() || booking.isMulticity()) {
            holder.stationAddress.setVisibility(View.GONE);
        } else {
            Station station = booking.getStation();
            holder.stationAddress.setText(station.getName());
            holder.stationAddress.setVisibility(View.VISIBLE);
        }

        CostsAndFees cf = booking.getCostsAndFees();
        holder.bookingCost.setText(BookingListUtil.calculateAndFormatTotalPastCost(cf, true));

        // A FormattingHelper is built on each bind from the row's context.
        FormattingHelper formattingHelper = new FormattingHelper(holder.itemView.getContext());
        holder.timeframe.updateTimeframe(formattingHelper, booking.begin(), booking.end());
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    public void setBookings(ArrayList<Booking> bookings) {
        this.bookings = bookings;
        notifyDataSetChanged();
    }
}
