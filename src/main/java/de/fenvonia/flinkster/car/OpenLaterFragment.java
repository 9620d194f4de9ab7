/*
 * On creation the fragment reads the booking, builds the hint text and shows the countdown. After
 * the activity exists, it wires the button and starts a ticker that redraws the countdown every
 * second. Pressing the button opens a confirmation dialog. On yes, a ChangeBookingRequest keeps
 * the booking's end and takes its new start from DateUtils.getStartTime(). A one-shot broadcast
 * receiver then either resets the booking store and switches the host activity to PIN entry, or
 * re-enables the button and reports the error. onDestroy stops the ticker.
 */
package de.fenvonia.flinkster.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.api.utils.DateUtils;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.bw.R;
import de.fenvonia.flinkster.fragments.FlinksterBaseFragment;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Shows the time left until the booking begins and lets the user move the booking's start to now.
 * The booking comes from the arguments that newInstance sets.
 */
public class OpenLaterFragment extends FlinksterBaseFragment {
    @Inject
    protected HAL3Client hal3Client;
    @Inject
    BookingStore bookingStore;
    @Inject
    AccountManager accountManager;
    @Inject
    AnalyticManager analyticManager;
    
    private Booking bookingInfo;

    private Button antedateBtn;
    private TextView laterTextView;
    private ScheduledThreadPoolExecutor executor;
    
    private String laterFormat;

    private ResponseReceiver changeReceiver;

    /**
     * The booking goes into the arguments bundle, so an instance the system recreates (rotation,
     * process restore) has it too.
     */
    public static OpenLaterFragment newInstance(Booking booking) {
        OpenLaterFragment ofrag = new OpenLaterFragment();
        ofrag.setArguments(OpenCarFragment.bookingArguments(booking));

        return ofrag;
    }

    public OpenLaterFragment() {
        // Injection runs in the constructor, so the injected fields are set before any lifecycle
        // callback uses them.
        FlinksterAPIApplication.inject(this);
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before startUpdater ever ran.
        if (this.executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.open_car_later_fragment, container,
                false);

        // The key "booking" must match what bookingArguments stores. There is no null check, so
        // the fragment must be created through newInstance.
        bookingInfo = (Booking) getArguments().getSerializable("booking");
        antedateBtn = (Button) v.findViewById(de.fenvonia.flinkster.R.id.openCarLater_Btn);

        // Car2go and multicity bookings get the free-float variants of the second and third hints.
        boolean isCar2go = this.bookingInfo.isCar2Go() || this.bookingInfo.isMulticity();

        int hint2 = isCar2go ? R.string.open_car_hint_2_free_float
                : R.string.open_car_hint_2;
        int hint3 = isCar2go ? R.string.open_car_hint_3_free_float
                : R.string.open_car_hint_3;

        TextView txtHint = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.text_hint);
        String hint = getString(R.string.open_car_hint_1) + "\n\n"
                + getString(hint2) + "\n\n" + getString(hint3);

        SpannableString ss = new SpannableString(hint);
        // The standard leading margin indents every line of each paragraph except the first by 25
        // pixels, and the span covers the whole text, so wrapped hint lines hang under their first
        // line.
        ss.setSpan(new LeadingMarginSpan.Standard(0, 25), 0, hint.length(), 0);

        txtHint.setText(ss);

        laterTextView = (TextView) v.findViewById(de.fenvonia.flinkster.R.id.openCarLater_Label);

        // laterFormat takes exactly one argument, the string from delayFormat.
        laterFormat = getString(R.string.open_car_later);

        // Drawn once right away so the label isn't empty during the second before the first tick.
        updateLaterText();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupCallbacks();
        startUpdater();
    }

    private String delayFormat() {
        // The delay is in whole seconds, truncated by integer division. Once the begin time has
        // passed it is negative and falls through to the last branch.
        long delay = (bookingInfo.begin().getTimeInMillis() - DateUtils.now()
                .getTimeInMillis()) / 1000;

        long minutes = delay / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        long sec = delay - minutes * 60;
        long min = minutes - hours * 60;
        long ho = hours - days * 24;

        // The thresholds are 172800 s, 86400 s and 3600 s. For example, 200000 s gives days = 2
        // and the plural label, and 90000 s gives days = 1 and the singular label. 3725 s gives
        // hours 1, minutes 62, so ho = 1, min = 2 and sec = 5, which prints "1:02:05 h".
        if (delay >= 60 * 60 * 24 * 2)
            return days + " " + getString(R.string.label_days);
        else if (delay >= 60 * 60 * 24)
            return days + " " + getString(R.string.label_day);
        else if (delay >= 60 * 60)
            return String.format("%1$d:%2$02d:%3$02d h", ho, min, sec);
        else
            return String.format("%1$d:%2$02d min", min, sec);
    }

    private void updateLaterText() {
        // The text is computed on the calling thread, the ticker thread after the first call, and
        // only the view update is posted to the UI thread.
        final String laterText = String.format(laterFormat, delayFormat());

        // When the fragment is detached, getActivity() is null here. On the ticker thread, the
        // resulting exception is caught and printed by the ticker's try block.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                laterTextView.setText(laterText);
                laterTextView.invalidate();
            }
        });
    }

    private void setupCallbacks() {
        antedateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmChangeDialog();
            }
        });
    }

    private void startUpdater() {
        // One thread; first run after 1 s, then 1 s after each run ends, so ticks can drift
        // slightly. A recreated view starts a new ticker, so the one of the old view is stopped.
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = new ScheduledThreadPoolExecutor(1);
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Without this catch, one thrown exception would cancel every later run of a
                // fixed-delay task.
                try {
                    updateLaterText();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
        // After shutdown, a tick that is still waiting is discarded rather than run.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    private void confirmChangeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.AlertDialogStyle);
        builder.setTitle(R.string.later_confirm_change_title);
        builder.setMessage(R.string.later_confirm_change_message);
        builder.setPositiveButton(R.string.later_confirm_change_yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeBooking();
                    }
                });
        builder.setNegativeButton(R.string.later_confirm_change_no, null);
        builder.create().show();
    }

    private void changeBooking() {
        // Disabled so the request can't be sent twice while one is in flight. Only the failure
        // path enables it again.
        antedateBtn.setEnabled(false);

        ((BaseActivity) getActivity())
                .showProgressDialog(R.string.opencar_changing_booking);

        // The receiver has to exist before the call, because the client is handed it to report the
        // reply.
        createChangeReceiver();
        ChangeBookingRequest request = new ChangeBookingRequest(bookingInfo.getUid(),
                DateUtils.getStartTime(), bookingInfo.end());
        // The request is sent for the account that is current at the moment of the click.
        Account acc = accountManager.getCurrent();
        hal3Client.changeBooking(request, changeReceiver, acc);
    }

    private void handleChangeResult() {
        // The booking store is reset because the booking's start has just changed on the server.
        bookingStore.reset();
        // Switch to the PIN screen only after the current callback has returned.
        Handler handler = new Handler();
        // The host activity must be a CarRemoteOpenPinActivity, or the cast in the posted runnable
        // throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((CarRemoteOpenPinActivity) getActivity())
                        .switchToEnterPin(0);
            }
        });
    }

    private void createChangeReceiver() {
        // Any earlier receiver is unregistered first, so at most one reply handler is live.
        if (changeReceiver != null)
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(changeReceiver);

        changeReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: the receiver unregisters itself and clears the field, so a later
                // createChangeReceiver has nothing left to unregister.
                LocalBroadcastManager.getInstance(context)
                        .unregisterReceiver(this);
                changeReceiver = null;

                // If the fragment is no longer attached when the reply arrives, the reply is
                // dropped without touching the UI.
                if (getActivity() == null)
                    return;

                ((BaseActivity) getActivity()).hideProgressDialog();

                // The extra defaults to false, so a reply without it counts as a failure.
                boolean success = intent.getBooleanExtra(
                        "REQUEST_SUCCEEDED", false);
                if (success) {
                    handleChangeResult();
                    analyticManager.sendEvent("booking", "forwarded");
                } else {
                    antedateBtn.setEnabled(true);
                    // Error display is handled by the base class's handleError, which receives the
                    // whole reply intent.
                    handleError(intent);
                }
            }
        };
    }
}
