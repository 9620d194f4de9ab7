/*
 * Lets the user lock the car of one booking. A click on the button sends the lock request, and a
 * one-shot receiver waits for the broadcast reply filed under the request id. The outcome is shown
 * in a status line. The booking arrives in the arguments bundle from newInstance and is read in
 * onCreate, and the views are bound in onCreateView. lockReceiver is shared by closeCar, its own
 * callback and onDestroy; onDestroy unregisters it if the fragment goes away before the reply.
 */
package de.fenvonia.flinkster.car;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.LockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.dialog.FeedbackDialogFragment;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Closes the car of a booking with Api.lockVehicle and shows the outcome. After the car is
 * closed the customer is asked once per booking for feedback on the rental: the uids of the
 * bookings already asked are kept in the pref_customer_feedback file, from which the current
 * bookings list drops every booking that is no longer open.
 */
public class CloseCarFragment extends FlinksterBaseFragment {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    AnalyticManager analyticManager;

    private Booking booking;

    private Button closeButton;
    private TextView statusText;

    private ResponseReceiver lockReceiver;

    /**
     * The booking travels in the arguments bundle, so it is still there when the system recreates
     * the fragment. onCreate reads this key, so instances must be created here.
     */
    public static CloseCarFragment newInstance(Booking booking) {
        CloseCarFragment fragment = new CloseCarFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        booking = (Booking) getArguments().getSerializable("booking");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_close_car, container, false);

        statusText = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_remote_status);
        closeButton = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_close_car);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCar();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "car-close");
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps a late reply from calling into a destroyed fragment. The null
        // check covers two cases: no request was sent, or the reply was already handled.
        if (lockReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(lockReceiver);
            lockReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * lockVehicle takes no receiver, but its reply is broadcast under the returned request id
     * like every other reply. The receiver is registered right after the call, on the main
     * thread, before any reply can be delivered.
     */
    private void closeCar() {
        // Disabling the button first blocks a second lock request while one is pending; it is
        // enabled again only on failure.
        closeButton.setEnabled(false);
        showStatus(R.string.close_car_closing);

        lockReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is one-shot: it removes itself and clears the field, so onDestroy
                // does not unregister it a second time.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                lockReceiver = null;
                // The reply can arrive after the fragment is detached, and then views and
                // resources must not be touched.
                if (!isAdded()) {
                    return;
                }

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    showStatus(R.string.close_car_success);
                    closeButton.setVisibility(View.GONE);
                    // The cached bookings are reset and BookingChangedEvent is posted so that
                    // subscribers load the changed booking state.
                    bookingStore.reset();
                    analyticManager.sendEvent("car", "closed");
                    EventBus.getDefault().post(new BookingChangedEvent());
                    askForFeedback();
                } else {
                    showStatus(R.string.close_car_failed);
                    closeButton.setEnabled(true);
                    handleError(intent);
                }
            }
        };
        long requestId = hal3Client.lockVehicle(new LockVehicleRequest(booking.getUid()), accountManager.getCurrent());
        // The filter action is the request id as text: id 42 listens for action "42", so only the
        // reply to this request matches.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(lockReceiver, new IntentFilter(String.valueOf(requestId)));
    }

    private void askForFeedback() {
        SharedPreferences feedbackPref = getActivity().getSharedPreferences(getString(R.string.pref_customer_feedback), Context.MODE_PRIVATE);
        // The booking uid is the preference key. It is written with apply before the dialog is
        // shown, so a second successful close of the same booking shows no dialog.
        if (!feedbackPref.contains(booking.getUid())) {
            feedbackPref.edit().putBoolean(booking.getUid(), true).apply();
            FeedbackDialogFragment.newInstance(booking.getUid()).show(getFragmentManager(), "feedbackDialog");
        }
    }

    private void showStatus(int textRes) {
        statusText.setText(textRes);
        statusText.setVisibility(View.VISIBLE);
    }
}
