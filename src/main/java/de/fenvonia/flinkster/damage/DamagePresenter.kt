package de.fenvonia.flinkster.damage

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter

import de.fenvonia.flinkster.FlinksterApplication
import de.fenvonia.flinkster.analytics.AnalyticManager
import de.fenvonia.flinkster.api.ResponseReceiver
import de.fenvonia.flinkster.api.hal3.HAL3Client
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListResponse
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.auth.AccountManager

import javax.inject.Inject

/**
 * Loads the damages of a vehicle (Api.listDamagesByVehicle) into the DamageView.
 */
class DamagePresenter : MvpBasePresenter<DamageView>() {

    @Inject
    @JvmField
    var hal3Client: HAL3Client? = null

    @Inject
    @JvmField
    var accountManager: AccountManager? = null

    @Inject
    @JvmField
    var analyticManager: AnalyticManager? = null

    private var damageListReceiver: ResponseReceiver? = null
    private var context: Context? = null

    init {
        FlinksterApplication.inject(this)
    }

    fun loadDamages(vehicle: Vehicle) {
        val damageView = view ?: return
        context = damageView.getContext().applicationContext
        cancelRequest()
        damageView.showLoading()

        val receiver = object : ResponseReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
                damageListReceiver = null
                val currentView = view ?: return
                currentView.showContent()
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    val response = intent.getSerializableExtra("RESULT") as GetDamageListResponse
                    currentView.setData(response.damages)
                } else {
                    currentView.showError(intent.getSerializableExtra("RESULT_ERROR") as HAL3Error?)
                }
            }
        }
        damageListReceiver = receiver
        hal3Client?.getDamageList(GetDamageListRequest(vehicle.vehicleUID), receiver, accountManager?.current)
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damages")
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        if (!retainInstance) {
            cancelRequest()
        }
    }

    private fun cancelRequest() {
        val receiver = damageListReceiver ?: return
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        damageListReceiver = null
    }
}
