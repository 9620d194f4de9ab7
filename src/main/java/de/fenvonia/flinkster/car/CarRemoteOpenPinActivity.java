package de.fenvonia.flinkster.car;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.bw.R;

/**
 * Opens the car of a booking (extra "booking") that has not begun yet or whose vehicle needs the
 * PIN. A booking that begins later first shows {@link OpenLaterFragment}, which can move its
 * begin to now and then calls {@link #switchToEnterPin(int)}. The PIN entry follows, or the plain
 * open when the vehicle needs no PIN. After {@link #MAX_PIN_ATTEMPTS} wrong PINs the entry is
 * replaced by {@link CodeDisabledFragment}.
 */
public class CarRemoteOpenPinActivity extends BaseActivity {

    static final int MAX_PIN_ATTEMPTS = 3;

    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        booking = (Booking) getIntent().getSerializableExtra("booking");
        if (booking == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_car_remote);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.title_open_car));

        // On recreation the fragment manager restores the fragments.
        if (savedInstanceState == null) {
            if (booking.begin().after(DateUtils.now())) {
                getSupportFragmentManager().beginTransaction()
                        .add(de.fenvonia.flinkster.R.id.car_remote_action, OpenLaterFragment.newInstance(booking))
                        .commit();
            } else {
                switchToEnterPin(0);
            }
        }
    }

    /**
     * Shows the PIN entry with the given number of wrong PINs entered so far, the plain open if
     * the vehicle needs no PIN, or the disabled entry after too many wrong PINs.
     */
    public void switchToEnterPin(int failedAttempts) {
        Fragment hint = null;
        Fragment action;
        if (!booking.requiresPin()) {
            hint = OpenCarHintFragment.newInstance();
            action = OpenCarFragment.newInstance(booking);
        } else if (failedAttempts >= MAX_PIN_ATTEMPTS) {
            action = CodeDisabledFragment.newInstance();
        } else {
            hint = OpenCarHintPinFragment.newInstance();
            action = EnterPinFragment.newInstance(booking, failedAttempts);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment oldHint = getSupportFragmentManager().findFragmentById(de.fenvonia.flinkster.R.id.car_remote_hint);
        if (hint != null) {
            transaction.replace(de.fenvonia.flinkster.R.id.car_remote_hint, hint);
        } else if (oldHint != null) {
            transaction.remove(oldHint);
        }
        transaction.replace(de.fenvonia.flinkster.R.id.car_remote_action, action);
        transaction.commit();
    }
}
