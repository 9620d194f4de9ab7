/*
 * Shows a phone damage report screen for the vehicle and damage category passed in the launching
 * Intent. The companion start method puts the vehicle as a Serializable extra and the category as
 * a Parcelable extra under IntentKeys names, and onCreate reads them back under the same keys. It
 * then fills in the vehicle name, the licence plate and the hotline warning. The report button
 * hands off to IntentStarter and then asks the presenter to track the category.
 */
package de.fenvonia.flinkster.damage.damagereport.phone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import de.fenvonia.flinkster.FlinksterActionBarActivity
import de.fenvonia.flinkster.IntentStarter
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.constants.IntentKeys
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportPhoneView

class DamageReportPhoneActivity : FlinksterActionBarActivity<DamageReportPhoneView, DamageReportPhonePresenter>(), DamageReportPhoneView {

    /**
     * Set in onCreate before the click listener is attached, so the listener always reads an
     * initialised value.
     */
    lateinit var damageCategory: DamageCategory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_damage_report)

        // Both extras are required: the non-null assertion and the cast throw if the Activity is
        // opened without them, and start always puts both.
        damageCategory = intent.extras?.getParcelable<DamageCategory>(IntentKeys.DAMAGE_CATEGORY.name)!!
        val vehicle: Vehicle = intent.extras?.getSerializable(IntentKeys.VEHICLE.name) as Vehicle

        val vehicleText: TextView = findViewById(de.fenvonia.flinkster.R.id.text_vehicle_name)
        vehicleText.text = vehicle.displayModelAndBrand(this)
        val licenseText: TextView = findViewById(de.fenvonia.flinkster.R.id.text_vehicle_license)
        licenseText.text = vehicle.licensePlate

        val warning: String = resources.getString(R.string.damage_report_message_format)
        // The format string's placeholder is filled with the car_remote_hotline string.
        findViewById<TextView>(de.fenvonia.flinkster.R.id.text_warning).text = String.format(warning,
            resources.getString(R.string.car_remote_hotline))

        // The call Activity is started first, and only then is the tracking event recorded.
        findViewById<Button>(de.fenvonia.flinkster.R.id.button_report_damage).setOnClickListener {
            IntentStarter.startCallActivity(this)
            presenter.trackCreateDamageEvent(damageCategory)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen, for example after the call, tracks
        // the screen again.
        presenter.trackScreen(this)
    }

    override fun createPresenter(): DamageReportPhonePresenter {
        return DamageReportPhonePresenter()
    }

    override fun getTitleId(): Int {
        return R.string.activity_damage_categories
    }

    companion object {
        fun start(context: Context, vehicle: Vehicle, damageCategory: DamageCategory) {
            val intent = Intent(context, DamageReportPhoneActivity::class.java)
            intent.putExtra(IntentKeys.VEHICLE.name, vehicle)
            intent.putExtra(IntentKeys.DAMAGE_CATEGORY.name, damageCategory)
            context.startActivity(intent)
        }
    }
}
