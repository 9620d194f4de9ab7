package de.fenvonia.flinkster.analytics;

import android.app.Activity;

/**
 * Usage tracking of screens and events.
 */
public interface AnalyticManager {

    /**
     * Whether usage data can be sent at all; the settings offer the usage-data switch only then.
     */
    boolean isAnalyticAvailable();

    void sendScreen(Activity activity, String screenName);

    void sendEvent(String eventName, String key);

    void sendEvent(String eventName, String key, String value);

    void onUsageDataChange(boolean isAccepted);

    void sendNonFatalException(Throwable throwable);
}
