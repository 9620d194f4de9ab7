package de.fenvonia.flinkster;

import android.content.Intent;

import de.calrilio.concierge.clientlib.ConciergeClient;
import de.calrilio.concierge.clientlib.IConciergeNotificationBuilder;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.events.LoginEvent;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.auth.LoginActivity;
import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The app: its object graph holds FlinksterBaseModule (which includes FlinksterAPIModule). At start
 * it sets up the push client for the app mode and the current account, and it asks for a login
 * whenever a request finds an expired session without a stored password.
 */
public class FlinksterApplication extends FlinksterAPIApplication {

    @Inject
    AppMode appMode;

    @Inject
    DataManager dataManager;

    @Inject
    IConciergeNotificationBuilder notificationBuilder;

    @Inject
    AccountManager accountManager;

    @Override
    public void onCreate() {
        // Builds the graph and injects this application.
        super.onCreate();

        Account account = accountManager.getCurrent();
        String conciergeId = account.getApiUID() != null ? String.valueOf(account.getApiUID()) : null;
        ConciergeClient.reactivateConcierge(dataManager.notifications(), notificationBuilder, this, conciergeId, appMode.isTestMode());

        EventBus.getDefault().register(this);
    }

    @Override
    protected List<Object> getModules() {
        return Arrays.<Object>asList(new FlinksterBaseModule(), new FlinksterApplicationModule());
    }

    /**
     * Posted by HAL3Client when the session of the account expired and no password is stored.
     */
    public void onEventMainThread(LoginEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
