package de.fenvonia.flinkster.car;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneService;
import de.fenvonia.flinkster.car.zone.CheckLocationInZoneServiceFactory;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Opens the car of a booking. First the zone check of {@link CheckLocationInZoneServiceFactory}
 * runs on the last known position: outside the station's zone the car is not opened. Then
 * Api.unlockVehicle is sent, with the PIN of {@link #pin()} if there is one. The outcome is shown
 * in the status line; a success also reloads the booking list.
 */
public class OpenCarFragment extends FlinksterBaseFragment implements CheckLocationInZoneService.OnCheckCompletedListener {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    AnalyticManager analyticManager;

    protected Booking booking;

    protected Button openButton;
    protected TextView statusText;

    private CheckLocationInZoneService zoneService;
    private ApiClientHelper apiClientHelper;
    private ResponseReceiver unlockReceiver;

    public static OpenCarFragment newInstance(Booking booking) {
        OpenCarFragment fragment = new OpenCarFragment();
        fragment.setArguments(bookingArguments(booking));
        return fragment;
    }

    static Bundle bookingArguments(Booking booking) {
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        booking = (Booking) getArguments().getSerializable("booking");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResource(), container, false);

        statusText = (TextView) view.findViewById(de.fenvonia.flinkster.R.id.text_car_remote_status);
        openButton = (Button) view.findViewById(de.fenvonia.flinkster.R.id.button_open_car);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readyToOpen()) {
                    checkZone();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        analyticManager.sendScreen(getActivity(), "car-open");
    }

    @Override
    public void onDestroy() {
        stopZoneCheck();
        if (unlockReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(unlockReceiver);
            unlockReceiver = null;
        }
        super.onDestroy();
    }

    protected int layoutResource() {
        return R.layout.fragment_open_car;
    }

    /**
     * The PIN to send with the unlock request; null opens without one.
     */
    protected String pin() {
        return null;
    }

    /**
     * Whether the input is complete for opening; shows what is missing otherwise.
     */
    protected boolean readyToOpen() {
        return true;
    }

    /**
     * Starts the zone check. Without the location permission the position is unknown, which
     * counts like a position the check could not get.
     */
    private void checkZone() {
        openButton.setEnabled(false);
        showStatus(R.string.open_car_checking_location);

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            onCheckCompleted(CheckLocationInZoneService.Result.LOCATION_NOT_AVAILABLE);
            return;
        }
        zoneService = new CheckLocationInZoneServiceFactory().getCheckLocationInZoneService(hal3Client, booking, this, accountManager.getCurrent());
        apiClientHelper = new ApiClientHelper(getActivity(), zoneService);
        apiClientHelper.onStart();
    }

    /**
     * Inside the zone, or at a station without a zone, the car is opened. Outside it is not. When
     * the position or the zone is not available the car is opened anyway, with a note, since the
     * server still checks the booking.
     */
    @Override
    public void onCheckCompleted(final CheckLocationInZoneService.Result result) {
        // The result may come from inside apiClientHelper.onStart(); it is handled after that
        // call has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleZoneResult(result);
            }
        });
    }

    private void handleZoneResult(CheckLocationInZoneService.Result result) {
        stopZoneCheck();
        if (!isAdded()) {
            return;
        }
        switch (result) {
            case OUTSIDE:
                showStatus(R.string.open_car_outside_zone);
                openButton.setEnabled(true);
                break;
            case LOCATION_NOT_AVAILABLE:
                SnackbarManager.showMultiLinesBar(getView(), getString(R.string.open_car_location_not_available), Snackbar.LENGTH_LONG);
                unlock();
                break;
            case PROCESS_FAILED:
                SnackbarManager.showMultiLinesBar(getView(), getString(R.string.open_car_zone_check_failed), Snackbar.LENGTH_LONG);
                unlock();
                break;
            default:
                unlock();
                break;
        }
    }

    private void stopZoneCheck() {
        if (zoneService != null) {
            zoneService.cancelCheckService(FlinksterAPIApplication.instance);
            zoneService = null;
        }
        if (apiClientHelper != null) {
            apiClientHelper.onStop();
            apiClientHelper = null;
        }
    }

    private void unlock() {
        showStatus(R.string.open_car_opening);

        unlockReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                unlockReceiver = null;
                if (!isAdded()) {
                    return;
                }

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    showStatus(R.string.open_car_success);
                    openButton.setVisibility(View.GONE);
                    bookingStore.reset();
                    analyticManager.sendEvent("car", "opened");
                    // the trip has begun: the list shows the booking with its close action
                    EventBus.getDefault().post(new BookingChangedEvent());
                } else {
                    onUnlockFailed((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"), intent);
                }
            }
        };
        UnlockVehicleRequest request = new UnlockVehicleRequest(Integer.parseInt(booking.getUid()), pin());
        hal3Client.unlockVehicle(request, unlockReceiver, accountManager.getCurrent());
    }

    /**
     * Shows the error and lets the user try again.
     */
    protected void onUnlockFailed(HAL3Error error, Intent intent) {
        showStatus(R.string.open_car_failed);
        openButton.setEnabled(true);
        handleError(intent);
    }

    protected void showStatus(int textRes) {
        statusText.setText(textRes);
        statusText.setVisibility(View.VISIBLE);
    }
}
