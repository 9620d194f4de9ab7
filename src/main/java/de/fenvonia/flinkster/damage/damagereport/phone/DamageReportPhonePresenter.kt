/*
 * Tracks the phone report of a damage for analytics. Injection runs when the presenter is
 * constructed, and each tracking call is skipped while the manager is null.
 */
package de.fenvonia.flinkster.damage.damagereport.phone

import android.app.Activity

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportPhoneView

import javax.inject.Inject

/**
 * Tracks the phone report of a damage; the call itself is started by the screen.
 */
class DamageReportPhonePresenter : MvpBasePresenter<DamageReportPhoneView>() {

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    /**
     * Injection runs here, so the manager is set before any tracking call.
     */
    init {
        FlinksterApplication.inject(this)
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damage-report-phone")
    }

    /**
     * The event carries the category title, like create-damage does for in-app reports.
     */
    fun trackCreateDamageEvent(damageCategory: DamageCategory) {
        analyticManager?.sendEvent("create-damage-phone", damageCategory.title)
    }
}
