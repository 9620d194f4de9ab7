/*
 * Holds the views of one past booking row: vehicle name, license plate, station address, time
 * frame and cost. They are looked up once when the row is created, so binding code can set them
 * without searching the view tree again.
 */
package de.fenvonia.flinkster.bookinglist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.views.TimeframeView;

public class PastBookingViewHolder extends RecyclerView.ViewHolder {
    TextView vehicleName;
    TextView licensePlate;
    TextView stationAddress;
    TimeframeView timeframe;
    TextView bookingCost;

    public PastBookingViewHolder(View view) {
        super(view);
        vehicleName = view.findViewById(R.id.vehicle_name);
        licensePlate = view.findViewById(R.id.license_plate);
        stationAddress = view.findViewById(R.id.station_address);
        timeframe = view.findViewById(R.id.timeframe);
        bookingCost = view.findViewById(R.id.booking_cost);
    }
}
