package de.fenvonia.flinkster.api;

import android.content.Context;
import android.content.SharedPreferences;

import de.calrilio.concierge.clientlib.ConciergeClient;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;
import de.fenvonia.flinkster.api.constants.PrefKeys;
import de.fenvonia.flinkster.api.persistent.Account;

import javax.inject.Inject;

/**
 * Live or test operation. In test mode the app talks to the demo HAL3 server, the beta feedback
 * service and the test push server. The mode is kept in the main preferences.
 */
public class AppMode {

    public enum Mode {
        STANDARD,
        TEST_MODE
    }

    @Inject
    SharedPreferences preferences;

    @Inject
    DataManager dataManager;

    @Inject
    IConciergeNotificationBuilder notificationBuilder;

    @Inject
    Context context;

    public AppMode() {
        FlinksterAPIApplication.inject(this);
    }

    public Mode getAppMode() {
        String mode = preferences.getString(PrefKeys.APP_MODE_CHOICE, null);
        return mode == null ? Mode.STANDARD : Mode.valueOf(mode);
    }

    public boolean isTestMode() {
        return getAppMode() == Mode.TEST_MODE;
    }

    /**
     * Switches the mode and sets up the push client again for the new mode, with the account's
     * push user if the account has an api UID.
     */
    public void changeAppModeAndConcierge(Mode mode, Account account) {
        preferences.edit().putString(PrefKeys.APP_MODE_CHOICE, mode.name()).apply();

        String conciergeId = null;
        if (account != null && account.getApiUID() != null) {
            conciergeId = String.valueOf(account.getApiUID());
        }
        ConciergeClient.reactivateConcierge(dataManager.notifications(), notificationBuilder, context, conciergeId, mode == Mode.TEST_MODE);
    }
}
