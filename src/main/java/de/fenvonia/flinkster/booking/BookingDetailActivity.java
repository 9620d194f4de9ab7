/*
 * Opens the detail screen for the booking in the intent extra "booking" and closes at once when
 * that extra is missing; otherwise it puts a BookingDetailFragment built from the booking into the
 * container, but only on first creation.
 */
package de.fenvonia.flinkster.booking;

import android.os.Bundle;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;

/**
 * Shows one booking (extra "booking") in a {@link BookingDetailFragment}.
 */
public class BookingDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra ends the activity before any layout is set, so nothing below runs
        // without a booking.
        Booking booking = (Booking) getIntent().getSerializableExtra("booking");
        if (booking == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_booking_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_booking_detail));

        // On recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(de.fenvonia.flinkster.R.id.booking_detail_container, BookingDetailFragment.newInstance(booking))
                    .commit();
        }
    }
}
