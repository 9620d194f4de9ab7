package de.fenvonia.flinkster.damage.damagecategories

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.ResponseReceiver
import de.fenvonia.flinkster.api.hal3.HAL3Client
import de.fenvonia.flinkster.api.hal3.damage.ListDamageCategoriesRequest
import de.fenvonia.flinkster.api.hal3.damage.ListDamageCategoriesResponse
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.auth.AccountManager
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportActivity
import de.fenvonia.flinkster.damage.damagereport.phone.DamageReportPhoneActivity

import javax.inject.Inject

/**
 * Loads the damage categories (Api.listDamageCategories) and opens the report for a chosen one: a
 * critical damage is reported by phone, any other in the app.
 */
class DamageCategoriesPresenter : MvpBasePresenter<DamageCategoriesView>() {

    @Inject
    @JvmField
    var hal3Client: HAL3Client? = null

    @Inject
    @JvmField
    var accountManager: AccountManager? = null

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    private var categoriesReceiver: ResponseReceiver? = null
    private var context: Context? = null

    init {
        FlinksterApplication.inject(this)
    }

    fun loadDamageCategories() {
        val categoriesView = view ?: return
        context = categoriesView.getContext().applicationContext
        cancelRequest()
        categoriesView.showLoading()

        val receiver = object : ResponseReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                categoriesReceiver = null
                val currentView = view ?: return
                currentView.showContent()
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    val response = intent.getSerializableExtra("RESULT") as ListDamageCategoriesResponse
                    currentView.setData(response.damageCategories)
                } else {
                    currentView.showError(intent.getSerializableExtra("RESULT_ERROR") as HAL3Error?)
                }
            }
        }
        categoriesReceiver = receiver
        hal3Client?.listDamageCategories(ListDamageCategoriesRequest(), receiver, accountManager?.current)
    }

    fun onDamageCategoryClicked(vehicle: Vehicle, damageCategory: DamageCategory) {
        val context = view?.getContext() ?: return
        if (damageCategory.isCritical) {
            DamageReportPhoneActivity.start(context, vehicle, damageCategory)
        } else {
            DamageReportActivity.start(context, vehicle, damageCategory)
        }
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damage-categories")
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        if (!retainInstance) {
            cancelRequest()
        }
    }

    private fun cancelRequest() {
        val receiver = categoriesReceiver ?: return
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        categoriesReceiver = null
    }
}
