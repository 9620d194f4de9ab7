package de.fenvonia.flinkster.bookinglist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;

import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.R;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.booking.BookingDetailActivity;
import de.fenvonia.flinkster.car.CarRemoteCloseActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenActivity;
import de.fenvonia.flinkster.car.CarRemoteOpenPinActivity;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.flinkster.views.TimeframeView;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Fills the row of a current station booking: vehicle, address, license plate, timeframe and the
 * actions navigation, detail, change time, cancel, and opening and closing the car. Subclasses
 * change single parts. A builder is used for one row only, because it keeps that row's
 * navigation target in {@link #vehiclePosition}.
 */
public class StationaryBookingViewBuilder {

    @Inject
    FormattingHelper formattingHelper;

    /**
     * Where the navigation button leads; null hides it.
     */
    protected LatLng vehiclePosition;

    public StationaryBookingViewBuilder() {
        FlinksterApplication.inject(this);
    }

    /**
     * Fills the whole row.
     */
    public void bindBooking(View itemRoot, FragmentManager fragmentManager, Booking booking) {
        TextView vehicleName = (TextView) itemRoot.findViewById(R.id.vehicle_name);
        vehicleName.setText(booking.getVehicle() == null ? "---" : booking.getVehicle().displayName());

        // Filled in later by the address lookup of the list.
        TextView address = (TextView) itemRoot.findViewById(R.id.booking_address);
        address.setText(booking.getAddressString());
        address.setVisibility(booking.getAddressString() == null ? View.GONE : View.VISIBLE);

        setBookingDetailButton(itemRoot, booking);
        setChangeTimeButton(itemRoot, fragmentManager, booking);
        setCancelButton(itemRoot, fragmentManager, booking);
        setCarRemoteButtons(itemRoot, booking);

        addFullBookingInfo(itemRoot, booking);
    }

    /**
     * The parts that depend on the vehicle, station and times of the booking: navigation target,
     * timeframe and license plate. The vehicle's own position wins over the station's.
     */
    public void addFullBookingInfo(View itemRoot, Booking booking) {
        vehiclePosition = booking.getGeoPos();

        setNavigationButton(itemRoot);
        setTimeframeView(itemRoot, booking);
        setLicensePlate(itemRoot, booking);
    }

    /**
     * Opens a navigation app at {@link #vehiclePosition}; hidden without a position.
     */
    protected void setNavigationButton(View itemRoot) {
        ImageButton navigationButton = (ImageButton) itemRoot.findViewById(R.id.button_navigation);
        if (vehiclePosition == null) {
            navigationButton.setVisibility(View.GONE);
            return;
        }
        navigationButton.setVisibility(View.VISIBLE);
        final LatLng target = vehiclePosition;
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String position = String.format(Locale.US, "%f,%f", target.latitude, target.longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position));
                try {
                    v.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no map or navigation app installed: nothing to open
                }
            }
        });
    }

    protected void setBookingDetailButton(View itemRoot, final Booking booking) {
        ImageButton detailButton = (ImageButton) itemRoot.findViewById(R.id.button_booking_detail);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, BookingDetailActivity.class);
                intent.putExtra("booking", booking);
                context.startActivity(intent);
            }
        });
    }

    protected void setChangeTimeButton(View itemRoot, final FragmentManager fragmentManager, final Booking booking) {
        ImageButton changeTimeButton = (ImageButton) itemRoot.findViewById(R.id.button_change_time);
        changeTimeButton.setVisibility(View.VISIBLE);
        changeTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeTimeDialogFragment.newInstance(booking).show(fragmentManager, "changeTimeDialog");
            }
        });
    }

    protected void setTimeframeView(View itemRoot, Booking booking) {
        TimeframeView timeframeView = (TimeframeView) itemRoot.findViewById(R.id.timeframe);
        timeframeView.updateTimeframe(formattingHelper, booking.begin(), booking.end());
    }

    /**
     * A station booking is in the future until its begin: a pool vehicle is only chosen then.
     */
    protected void setLicensePlate(View itemRoot, Booking booking) {
        TextView licensePlateText = (TextView) itemRoot.findViewById(R.id.license_plate);
        licensePlateText.setText(BookingFormatter.licenseString(itemRoot.getContext(), booking,
                booking.begin().after(DateUtils.now())));
    }

    /**
     * A booking can be cancelled until its trip has begun.
     */
    private void setCancelButton(View itemRoot, final FragmentManager fragmentManager, final Booking booking) {
        View cancelButton = itemRoot.findViewById(R.id.button_cancel_booking);
        cancelButton.setVisibility(booking.beginTrip() == null ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelBookingDialogFragment.newInstance(booking).show(fragmentManager, "cancelBookingDialog");
            }
        });
    }

    /**
     * Open and close are offered only for vehicles the app can lock and unlock (known from the
     * vehicle access request); close only once the trip has begun. A booking that has not begun
     * yet, or whose vehicle needs the PIN, is opened through the PIN screen, which can also move
     * the begin to now.
     */
    private void setCarRemoteButtons(View itemRoot, final Booking booking) {
        View openButton = itemRoot.findViewById(R.id.button_open_car);
        View closeButton = itemRoot.findViewById(R.id.button_close_car);
        boolean remote = booking.getHasLockControl() == Booking.LockControl.Yes;

        openButton.setVisibility(remote ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(remote && booking.beginTrip() != null ? View.VISIBLE : View.GONE);

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean begun = !booking.begin().after(DateUtils.now());
                Class<?> screen = begun && !booking.requiresPin() ? CarRemoteOpenActivity.class : CarRemoteOpenPinActivity.class;
                Intent intent = new Intent(v.getContext(), screen);
                intent.putExtra("booking", booking);
                v.getContext().startActivity(intent);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), CarRemoteCloseActivity.class);
                intent.putExtra("booking", booking);
                v.getContext().startActivity(intent);
            }
        });
    }
}
