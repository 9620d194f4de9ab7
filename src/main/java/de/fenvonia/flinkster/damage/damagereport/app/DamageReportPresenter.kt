/*
 * Builds and sends a damage report for the vehicle and category given at construction. The
 * description is trimmed first, and an empty one stops the send with a hint. The attached pictures
 * are encoded as Base64 images. The answer goes to the view through DamageRequestPresenter.request
 * rather than load, because success shows a message instead of data.
 */
package de.fenvonia.flinkster.damage.damagereport.app

import android.app.Activity

import de.fenvonia.flinkster.api.hal3.damage.CreateDamageRequest
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.api.utils.Base64ImageFactory
import de.fenvonia.flinkster.damage.DamageRequestPresenter

/**
 * Sends the report of a damage of the given category (Api.createDamage) with the user's
 * description, which is mandatory, and the attached pictures as Base64 images.
 */
class DamageReportPresenter(private val vehicle: Vehicle, private val damageCategory: DamageCategory) :
    DamageRequestPresenter<DamageCategory, DamageReportView>() {

    fun onReportDamageButtonClicked() {
        val reportView = view ?: return
        // Trimming first means a description of only spaces counts as empty.
        val description = reportView.getUserDescriptionInput().trim()
        if (description.isEmpty()) {
            reportView.displayDescriptionMandatory()
            return
        }
        val context = reportView.getContext()
        // Loading shows before encoding, which may take a while for large pictures.
        reportView.showLoading()

        // Pictures that encode to null are dropped, but the names keep the original position. If
        // the second of three fails, the others are sent as damage_1.png and damage_3.png.
        val images = reportView.getAttachedImages().mapIndexedNotNull { index, uri ->
            Base64ImageFactory.createBase64(context, uri, "damage_${index + 1}.png")
        }

        val damageRequest = CreateDamageRequest(vehicle.vehicleUID.toInt(), damageCategory.categoryID.toInt(),
            damageCategory.title, description, images)
        request(context, { currentView, intent ->
            if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                // The event is sent only when the server accepts the report, and it is tagged with
                // the category title.
                analyticManager?.sendEvent("create-damage", damageCategory.title)
                currentView.showContent()
                currentView.showSuccessMessage()
            } else {
                // On failure, the view gets both the server's error and its own failure message.
                currentView.showError(intent.getSerializableExtra("RESULT_ERROR") as HAL3Error?)
                currentView.showFailureMessage()
            }
        }) { hal3Client?.createDamage(damageRequest, it, accountManager?.current) }
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damage-report")
    }
}
