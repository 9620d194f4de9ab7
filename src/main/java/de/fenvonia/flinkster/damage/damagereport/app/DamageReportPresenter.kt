package de.fenvonia.flinkster.damage.damagereport.app

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.ResponseReceiver
import de.fenvonia.flinkster.api.hal3.HAL3Client
import de.fenvonia.flinkster.api.hal3.damage.CreateDamageRequest
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.api.utils.Base64ImageFactory
import de.fenvonia.flinkster.auth.AccountManager

import javax.inject.Inject

/**
 * Sends the report of a damage of the given category (Api.createDamage) with the user's
 * description, which is mandatory, and the attached pictures as Base64 images.
 */
class DamageReportPresenter(private val vehicle: Vehicle, private val damageCategory: DamageCategory) :
    MvpBasePresenter<DamageReportView>() {

    @Inject
    @JvmField
    var hal3Client: HAL3Client? = null

    @Inject
    @JvmField
    var accountManager: AccountManager? = null

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    private var reportReceiver: ResponseReceiver? = null
    private var context: Context? = null

    init {
        FlinksterApplication.inject(this)
    }

    fun onReportDamageButtonClicked() {
        val reportView = view ?: return
        val description = reportView.getUserDescriptionInput().trim()
        if (description.isEmpty()) {
            reportView.displayDescriptionMandatory()
            return
        }
        val context = reportView.getContext()
        this.context = context.applicationContext
        cancelRequest()
        reportView.showLoading()

        val images = reportView.getAttachedImages().mapIndexedNotNull { index, uri ->
            Base64ImageFactory.createBase64(context, uri, "damage_${index + 1}.png")
        }

        val receiver = object : ResponseReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                reportReceiver = null
                val currentView = view ?: return
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    analyticManager?.sendEvent("create-damage", damageCategory.title)
                    currentView.showContent()
                    currentView.showSuccessMessage()
                } else {
                    currentView.showError(intent.getSerializableExtra("RESULT_ERROR") as HAL3Error?)
                    currentView.showFailureMessage()
                }
            }
        }
        reportReceiver = receiver
        val request = CreateDamageRequest(vehicle.vehicleUID.toInt(), damageCategory.categoryID.toInt(),
            damageCategory.title, description, images)
        hal3Client?.createDamage(request, receiver, accountManager?.current)
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damage-report")
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        if (!retainInstance) {
            cancelRequest()
        }
    }

    private fun cancelRequest() {
        val receiver = reportReceiver ?: return
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        reportReceiver = null
    }
}
