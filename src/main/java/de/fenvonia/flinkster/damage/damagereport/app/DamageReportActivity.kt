/*
 * Shows a vehicle and damage category that arrive as intent extras, collects a description and
 * attached pictures, and passes the report to a DamageReportPresenter through the DamageReportView
 * methods. The presenter is built from the two extras, so extractExtras must fill them before
 * super.onCreate. Gallery, camera and camera-permission results come back through the activity
 * callbacks and are handed to pictures_attacher. The view methods show and hide a progress dialog
 * and open success or failure dialogs.
 */
package de.fenvonia.flinkster.damage.damagereport.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.fenvonia.flinkster.FlinksterBaseMvpActivity
import de.fenvonia.flinkster.IntentStarter
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.constants.IntentKeys
import de.fenvonia.flinkster.dialog.DialogCreator
import de.fenvonia.flinkster.events.DamageSentEvent
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_damage_report.*
import java.io.Serializable

class DamageReportActivity : FlinksterBaseMvpActivity<DamageCategory, DamageReportView, DamageReportPresenter>(),
    DamageReportView {

    companion object {
        /**
         * The vehicle goes in as Serializable and the category as Parcelable, under the same keys
         * and in the same forms that extractExtras reads back.
         */
        fun start(context: Context, vehicle: Vehicle, damageCategory: DamageCategory) {
            val intent = Intent(context, DamageReportActivity::class.java)
            intent.putExtra(IntentKeys.VEHICLE.name, vehicle as Serializable)
            intent.putExtra(IntentKeys.DAMAGE_CATEGORY.name, damageCategory as Parcelable)
            context.startActivity(intent)
        }
    }

    /**
     * Both are set only in extractExtras and are read by fillUi and createPresenter, so reading
     * them before extractExtras runs throws.
     */
    lateinit var damageCategory: DamageCategory
    lateinit var vehicle: Vehicle

    override fun onCreate(bundle: Bundle?) {
        // The extras are read before super.onCreate so that vehicle and damageCategory are already
        // set whenever createPresenter reads them.
        extractExtras()
        super.onCreate(bundle)

        setContentView(R.layout.activity_damage_report)
        fillUi()

        val reportDamageButton = findViewById<Button>(de.fenvonia.flinkster.R.id.button_report_damage)
        // Every tap goes to the presenter.
        reportDamageButton.setOnClickListener { presenter.onReportDamageButtonClicked() }
    }

    override fun onResume() {
        super.onResume()
        presenter.trackScreen(this)
    }

    /**
     * Only RESULT_OK results are used, so a cancelled pick or capture adds no image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1: image picked from the gallery
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val pictureUri = data?.data
            if (pictureUri != null) pictures_attacher.addImage(pictureUri)
        }

        // 2: photo taken with the camera
        if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            // A camera result takes its URI from pictures_attacher.mCurrentPhotoUri rather than
            // from data, and adds nothing when that is null.
            val photoUri = pictures_attacher.mCurrentPhotoUri
            if (photoUri != null) pictures_attacher.addImage(photoUri)
        }
    }

    /**
     * Only the first grant result is checked. A denial or an empty result does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 12: camera permission request
        if (requestCode == 12 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pictures_attacher.dispatchCapturePictureIntent()
        }
    }

    override fun getTitleId(): Int {
        return R.string.activity_damage_categories
    }

    override fun setData(category: DamageCategory?) {
        // This is done in fillUi
    }

    override fun createPresenter(): DamageReportPresenter {
        return DamageReportPresenter(vehicle, damageCategory)
    }

    override fun showLoading() {
        progressDialogDelegate.showProgressDialog(R.string.report_damage_progress_title)
    }

    override fun showContent() {
        progressDialogDelegate.hideProgressDialog()
    }

    /**
     * The base error handling runs first, then the dialog opened by showLoading is hidden.
     */
    override fun showError(e: HAL3Error?) {
        super.showError(e)
        progressDialogDelegate.hideProgressDialog()
    }

    override fun showSuccessMessage() {
        DialogCreator.createSimpleMessageDialog(this, getString(R.string.report_damage_success), getString(R.string.report_damage_success_title)
        ) {
            // The event is posted on the default EventBus before finish, once the user closes the
            // success dialog.
            EventBus.getDefault().post(DamageSentEvent())
            finish()
        }.show()
    }

    override fun showFailureMessage() {
        // Try again dismisses the dialog and takes the same presenter path as the report button.
        // The neutral button starts a call through IntentStarter, and close only dismisses.
        val builder = DialogCreator.getDialogBuilder(this)
        builder.setMessage(R.string.report_damage_failure)
                .setPositiveButton(getString(R.string.button_try_again)) { dialog, id ->
                    dialog.dismiss()
                    presenter.onReportDamageButtonClicked() }
                .setNeutralButton(getString(R.string.button_call_hotline)) { dialog, id -> IntentStarter.startCallActivity(this) }
                .setNegativeButton(getString(R.string.button_close)) { dialog, id -> dialog.dismiss() }
        builder.create().show()
    }

    override fun getUserDescriptionInput(): String {
        val input = findViewById<TextInputEditText>(de.fenvonia.flinkster.R.id.textinput_description)
        // The text is returned as typed, with no trimming.
        return input.text.toString()
    }

    override fun getAttachedImages(): Collection<Uri> {
        return pictures_attacher.getAttachedImagesUri()
    }

    override fun getContext(): Context {
        return this
    }

    override fun displayDescriptionMandatory() {
        // The error is enabled before the message is set on the same layout.
        findViewById<TextInputLayout>(de.fenvonia.flinkster.R.id.textinputlayout_description).isErrorEnabled = true
        findViewById<TextInputLayout>(de.fenvonia.flinkster.R.id.textinputlayout_description).error = getString(R.string.empty_description_error)
    }

    private fun extractExtras() {
        val bundle = intent.extras
        // If bundle is null or holds no vehicle, this cast throws, as the !! below does for a
        // missing category, so the screen cannot open without both extras.
        vehicle = bundle?.getSerializable(IntentKeys.VEHICLE.name) as Vehicle
        damageCategory = intent.extras?.getParcelable<DamageCategory>(IntentKeys.DAMAGE_CATEGORY.name)!!
    }

    private fun fillUi() {
        val vehicleName = findViewById<TextView>(de.fenvonia.flinkster.R.id.text_vehicle_name)
        // The labels are filled once from the extras.
        vehicleName.text = vehicle.displayModelAndBrand(this)

        val vehicleLicense = findViewById<TextView>(de.fenvonia.flinkster.R.id.text_vehicle_license)
        vehicleLicense.text = vehicle.licensePlate

        val categoryName = findViewById<TextView>(de.fenvonia.flinkster.R.id.text_damage_category)
        categoryName.text = damageCategory.title
    }
}
