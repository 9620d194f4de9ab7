package de.fenvonia.flinkster.bookinglist;

import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.main.LoginRequiredFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Base of the two booking lists. A try-out account gets the login view of
 * {@link LoginRequiredFragment}; an account change reloads the list of the new account. The
 * receivers of the per-booking requests are kept in {@link #responseReceiverList} so that a
 * reload can drop the answers that belong to the old list.
 */
public abstract class AbstractBookingsFragment extends LoginRequiredFragment implements AccountChangeListener {

    @Inject
    AccountManager accountManager;

    protected List<ResponseReceiver> responseReceiverList = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The current list has no load of its own: its first page is requested here, once its
        // views exist. The past list already loads in its onCreateView.
        if (this instanceof CurrentBookingsFragment) {
            refreshBookings();
        }
    }

    @Override
    public void onAccountChange(Account account) {
        refreshBookings(account);
    }

    /**
     * Reloads the list of the current account.
     */
    public void refreshBookings() {
        refreshBookings(accountManager.getCurrent());
    }

    protected abstract void refreshBookings(Account account);

    /**
     * Unregisters every pending receiver and empties the list, so answers to requests made for
     * the old list are no longer applied.
     */
    protected void clearReceivers() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(FlinksterAPIApplication.instance);
        for (ResponseReceiver receiver : responseReceiverList) {
            broadcastManager.unregisterReceiver(receiver);
        }
        responseReceiverList.clear();
    }
}
