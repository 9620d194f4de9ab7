package de.fenvonia.flinkster.car;

import android.os.Bundle;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;

/**
 * Closes the car of a booking (extra "booking"): the hints above, the {@link CloseCarFragment}
 * below.
 */
public class CarRemoteCloseActivity extends BaseActivity {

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
        setTitle(getString(R.string.title_close_car));

        // On recreation the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(de.fenvonia.flinkster.R.id.car_remote_hint, CloseCarHintFragment.newInstance(booking))
                    .add(de.fenvonia.flinkster.R.id.car_remote_action, CloseCarFragment.newInstance(booking))
                    .commit();
        }
    }
}
