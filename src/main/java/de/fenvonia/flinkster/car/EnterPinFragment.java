/*
 * Extends the plain open flow with a PIN field. readyToOpen blocks opening while the field is
 * empty, and pin supplies the trimmed text to the unlock request of OpenCarFragment.
 * onUnlockFailed sends a wrong PIN back to the activity with the count raised by one. The count
 * arrives in the arguments next to the booking; when it is above zero, the status line shows how
 * many attempts remain.
 */
package de.fenvonia.flinkster.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.bw.R;

/**
 * Opens a car that needs the PIN: the PIN is entered here and sent with Api.unlockVehicle. A
 * wrong PIN starts the entry again through
 * {@link CarRemoteOpenPinActivity#switchToEnterPin(int)} with one more failed attempt, which
 * disables the entry after too many.
 */
public class EnterPinFragment extends OpenCarFragment {

    /**
     * Error code of the server for a wrong PIN.
     */
    private static final int ERROR_WRONG_PIN = 2002;

    private EditText pinField;
    private int failedAttempts;

    public static EnterPinFragment newInstance(Booking booking, int failedAttempts) {
        EnterPinFragment fragment = new EnterPinFragment();
        Bundle args = bookingArguments(booking);
        args.putInt("failedAttempts", failedAttempts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the key is missing from the bundle, getInt gives 0, and then no wrong-PIN notice is
        // shown.
        failedAttempts = getArguments().getInt("failedAttempts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates layoutResource(), so statusText and openButton are already bound
        // here, and pinField comes from the same PIN layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        pinField = (EditText) view.findViewById(de.fenvonia.flinkster.R.id.edit_pin);

        if (failedAttempts > 0) {
            // The remaining attempts choose the plural form and also supply the number shown: with
            // a maximum of 3 and 1 failure, both are 2.
            statusText.setText(getResources().getQuantityString(R.plurals.enter_pin_wrong,
                    CarRemoteOpenPinActivity.MAX_PIN_ATTEMPTS - failedAttempts,
                    CarRemoteOpenPinActivity.MAX_PIN_ATTEMPTS - failedAttempts));
            statusText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "car-open-pin");
    }

    @Override
    protected int layoutResource() {
        return R.layout.fragment_enter_pin;
    }

    @Override
    protected String pin() {
        return pinField.getText().toString().trim();
    }

    @Override
    protected boolean readyToOpen() {
        // Input of only whitespace counts as empty, because pin() trims it. Returning false stops
        // the click before any zone check starts.
        if (pin().isEmpty()) {
            pinField.setError(getString(R.string.enter_pin_empty));
            return false;
        }
        return true;
    }

    @Override
    protected void onUnlockFailed(HAL3Error error, Intent intent) {
        // A null error falls through to the generic failure. The cast requires the host activity
        // to be a CarRemoteOpenPinActivity.
        if (error != null && error.getErrorCode() == ERROR_WRONG_PIN) {
            ((CarRemoteOpenPinActivity) getActivity()).switchToEnterPin(failedAttempts + 1);
        } else {
            super.onUnlockFailed(error, intent);
        }
    }
}
