/*
 * loadDamages does nothing while no view is attached. Otherwise it gives load the view's context,
 * a reader that takes the damages from the GetDamageListResponse under RESULT, and a sender that
 * asks the HAL3 client for this vehicle's list with the current account.
 */
package de.fenvonia.flinkster.damage

import android.app.Activity

import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListResponse
import de.fenvonia.flinkster.api.hal3.damage.model.Damages
import de.fenvonia.flinkster.api.hal3.model.Vehicle

/**
 * Loads the damages of a vehicle (Api.listDamagesByVehicle) into the DamageView.
 */
class DamagePresenter : DamageRequestPresenter<Damages, DamageView>() {

    fun loadDamages(vehicle: Vehicle) {
        val damageView = view ?: return
        load(damageView, damageView.getContext(), { (it.getSerializableExtra("RESULT") as GetDamageListResponse).damages }) {
            hal3Client?.getDamageList(GetDamageListRequest(vehicle.vehicleUID), it, accountManager?.current)
        }
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damages")
    }
}
