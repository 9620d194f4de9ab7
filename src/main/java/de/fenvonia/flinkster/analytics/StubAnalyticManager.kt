/*
 * A no-op AnalyticManager: it reports analytics as unavailable and discards every screen, event,
 * consent change and exception passed to it.
 */
package de.fenvonia.flinkster.analytics

import android.app.Activity

class StubAnalyticManager : AnalyticManager {

    override fun isAnalyticAvailable() = false

    override fun sendScreen(activity: Activity?, screenName: String?) {
    }

    override fun sendEvent(eventName: String?, key: String?) {
    }

    override fun sendEvent(eventName: String?, key: String?, value: String?) {
    }

    override fun onUsageDataChange(isAccepted: Boolean) {
    }

    override fun sendNonFatalException(throwable: Throwable?) {
    }
}
