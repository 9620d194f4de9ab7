package de.fenvonia.flinkster.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.persistent.Account;

import java.util.List;

import javax.inject.Inject;

/**
 * Knows the current account and the stored ones. The accounts live in the database, the id of the
 * current one in the preferences. Without a logged-in account the try-out account is current.
 */
public class AccountManager {

    private static final String PREF_CURRENT_ACCOUNT_ID = "pref.current.account.id";

    @Inject
    DatabaseManager databaseManager;

    @Inject
    SharedPreferences preferences;

    @Inject
    HAL3Client hal3Client;

    private Account current;

    private final SparseArray<AccountChangeListener> listeners = new SparseArray<>();

    private int nextListenerId;

    public AccountManager() {
        FlinksterAPIApplication.inject(this);
    }

    /**
     * @return the current account, or Account.TRYOUT_ACCOUNT when none is logged in
     */
    public Account getCurrent() {
        if (current == null && preferences.contains(PREF_CURRENT_ACCOUNT_ID)) {
            current = databaseManager.getFromId(preferences.getLong(PREF_CURRENT_ACCOUNT_ID, 0));
        }
        return current != null ? current : Account.TRYOUT_ACCOUNT;
    }

    public List<Account> getAllAccounts() {
        return databaseManager.getAll();
    }

    /**
     * Makes the account current and tells the listeners. The try-out account stands for "none".
     */
    public void switchAccount(Account account) {
        if (account == null || account.isTryOutAccount()) {
            current = null;
            preferences.edit().remove(PREF_CURRENT_ACCOUNT_ID).apply();
        } else {
            current = account;
            preferences.edit().putLong(PREF_CURRENT_ACCOUNT_ID, account.getId()).apply();
        }
        notifyListeners();
    }

    /**
     * Deletes the current account with its stored password; the try-out account becomes current.
     */
    public void logout() {
        Account account = getCurrent();
        if (!account.isTryOutAccount()) {
            databaseManager.delete(account);
        }
        switchAccount(Account.TRYOUT_ACCOUNT);
    }

    /**
     * Logs in again with the account's stored credentials; on success the refreshed account
     * becomes current. Without stored credentials nothing happens.
     */
    public void login(Account account) {
        if (!account.isLoginDataAvailable()) {
            return;
        }
        hal3Client.login(new LoginRequest(account), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    switchAccount((Account) intent.getSerializableExtra("RESULT"));
                }
            }
        });
    }

    /**
     * @return whether the user has to enter credentials before the current account can be used
     */
    public boolean isLoginRequired() {
        return getCurrent().isUserInputRequired();
    }

    /**
     * @return the id to remove the listener with
     */
    public int addAccountChangeListener(AccountChangeListener listener) {
        int id = nextListenerId++;
        listeners.put(id, listener);
        return id;
    }

    public void removeAccountChangeListener(int id) {
        listeners.remove(id);
    }

    private void notifyListeners() {
        Account account = getCurrent();
        // A listener may remove itself while it is told, so the listeners are told from a copy.
        SparseArray<AccountChangeListener> copy = listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            copy.valueAt(i).onAccountChange(account);
        }
    }
}
