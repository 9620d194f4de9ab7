/*
 * Fills a booking row for free-floating bookings by reusing StationaryBookingViewBuilder and
 * overriding its steps. addFullBookingInfo picks the position for the navigation button, then sets
 * the navigation button, the timeframe and the license plate. The detail and change-time buttons
 * are hidden.
 */
package de.fenvonia.flinkster.bookinglist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.Station;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.TimeframeView;

public class FreeFloatingBookingViewBuilder extends StationaryBookingViewBuilder {

    @Override
    public void addFullBookingInfo(View itemRoot, Booking booking) {

        Station station = booking.getStation();

        // The station position is preferred, and the vehicle position is used only when
        // vehiclePosition is still null after that.
        if (station != null){

            vehiclePosition = station.getGeoPos();
        }
        if(vehiclePosition == null){

            vehiclePosition = booking.getVehicle().getGeoPos();
        }

        setNavigationButton(itemRoot);
        setTimeframeView(itemRoot, booking);
        setLicensePlate(itemRoot, booking);
    }

    @Override
    protected void setBookingDetailButton(View itemRoot, Booking booking) {
        ImageButton detailButton = (ImageButton) itemRoot.findViewById(R.id.button_booking_detail);
        detailButton.setVisibility(View.GONE);
    }

    @Override
    protected void setChangeTimeButton(View itemRoot, FragmentManager fragmentManager, Booking booking) {
        ImageButton changeTimeButton = (ImageButton) itemRoot.findViewById(R.id.button_change_time);
        changeTimeButton.setVisibility(View.GONE);
    }

    @Override
    protected void setTimeframeView(View itemRoot, Booking booking) {

        TimeframeView timeframeView = itemRoot.findViewById(R.id.timeframe);
        FormattingHelper formattingHelper = new FormattingHelper(itemRoot.getContext());

        // For a future booking the begin shows the no-show counter time and a countdown runs to
        // it. The remaining time is clamped at 0, so a counter 90 s ahead gives 90000 ms and one
        // already past gives 0.
        if (BookingFormatter.futureBooking(booking)) {
            timeframeView.updateBegin(formattingHelper, booking.getNoShowCounter());
            long millisRemaining = Math.max(0, booking.getNoShowCounter().getTimeInMillis() - DateUtils.now().getTimeInMillis());
            timeframeView.startCountDown(formattingHelper, millisRemaining, 1000);
        } else {
            // Otherwise the begin shows the booking's start time, with no countdown.
            timeframeView.updateBegin(formattingHelper, booking.begin());
        }
    }

    @Override
    protected void setLicensePlate(View itemRoot, Booking booking) {
        // The same future-booking test decides which license text BookingFormatter returns.
        String licensePlate = BookingFormatter.licenseString(itemRoot.getContext(), booking, BookingFormatter.futureBooking(booking));
        TextView licensePlateText = itemRoot.findViewById(R.id.license_plate);
        licensePlateText.setText(licensePlate);
    }
}
