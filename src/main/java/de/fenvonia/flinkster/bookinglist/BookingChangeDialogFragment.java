package de.fenvonia.flinkster.bookinglist;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.AnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.events.BookingChangedEvent;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.storage.BookingStore;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.dialog.BaseDialogFragment;
import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Base of the dialogs that change a booking of the list (cancel it, move its end).
 */
public abstract class BookingChangeDialogFragment extends BaseDialogFragment {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;
    @Inject
    BookingStore bookingStore;
    @Inject
    AnalyticManager analyticManager;

    public BookingChangeDialogFragment() {
        FlinksterApplication.inject(this);
    }

    /**
     * Shows the host activity's progress dialog with the text and returns the receiver of the
     * change's reply. The dialog closes with the click, so the reply is handled with the host
     * activity, which outlives it: a success empties the booking store, is counted as the
     * analytics event "booking"/event and posts {@link BookingChangedEvent}, which reloads the
     * current bookings; an error is shown by the host activity.
     */
    protected ResponseReceiver bookingChangeReceiver(int progressText, final String event) {
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog(progressText);

        return new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                activity.hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    bookingStore.reset();
                    analyticManager.sendEvent("booking", event);
                    EventBus.getDefault().post(new BookingChangedEvent());
                } else {
                    activity.handleError(intent);
                }
            }
        };
    }
}
