package de.fenvonia.flinkster.car;

import android.os.Bundle;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;

/**
 * Opens the car of a begun booking (extra "booking") that needs no PIN: the hints above, the
 * {@link OpenCarFragment} below.
 */
public class CarRemoteOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Booking booking = (Booking) getIntent().getSerializableExtra("booking");
        if (booking == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_car_remote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_open_car));

        // On recreation the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(de.fenvonia.flinkster.R.id.car_remote_hint, OpenCarHintFragment.newInstance())
                    .add(de.fenvonia.flinkster.R.id.car_remote_action, OpenCarFragment.newInstance(booking))
                    .commit();
        }
    }
}
