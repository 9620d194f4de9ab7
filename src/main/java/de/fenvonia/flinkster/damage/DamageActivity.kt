/*
 * Shows a vehicle's name, licence plate and recorded damages, with a button to report a new
 * damage. The activity is the DamageView of a DamagePresenter. onResume asks the presenter to
 * load, and the presenter calls showLoading, then showContent followed by setData or showError.
 * setData rebuilds the whole list on each answer, so repeated loads replace rows instead of adding
 * to them. The vehicle comes only from the intent extra that start puts in.
 */
package de.fenvonia.flinkster.damage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import de.fenvonia.flinkster.FlinksterBaseMvpActivity
import de.fenvonia.flinkster.api.hal3.damage.model.Damages
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.constants.IntentKeys
import de.fenvonia.flinkster.damage.damagecategories.DamageCategoriesActivity

import java.io.Serializable

/**
 * The recorded damages of a vehicle, each with its pictures, and the way to report a new one
 * (DamageCategoriesActivity). The list is loaded again whenever the screen comes back, so a
 * damage just reported shows.
 */
class DamageActivity : FlinksterBaseMvpActivity<Damages, DamageView, DamagePresenter>(), DamageView {

    companion object {
        /**
         * The entry from the vehicle screen (IntentStarter.startDamageActivity).
         */
        @JvmStatic
        fun start(context: Context, vehicle: Vehicle) {
            val intent = Intent(context, DamageActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which matches the
            // getSerializable read in onCreate under the same key.
            intent.putExtra(IntentKeys.VEHICLE.name, vehicle as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * It is first set in onCreate, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vehicle: Vehicle

    /**
     * This needs the VEHICLE extra. Without it, the cast of null to Vehicle throws before the
     * screen is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, which may already create the presenter.
        vehicle = intent.extras?.getSerializable(IntentKeys.VEHICLE.name) as Vehicle
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_damage)

        findViewById<TextView>(de.fenvonia.flinkster.R.id.text_vehicle_name).text = vehicle.displayModelAndBrand(this)
        findViewById<TextView>(de.fenvonia.flinkster.R.id.text_vehicle_license).text = vehicle.licensePlate
        findViewById<Button>(de.fenvonia.flinkster.R.id.button_new_damage).setOnClickListener {
            // After the report screens close, onResume runs again and reloads the list.
            DamageCategoriesActivity.start(this, vehicle)
        }
    }

    override fun onResume() {
        super.onResume()
        // Both calls run on every resume, not only the first. A load that starts while another is
        // still running replaces it, because DamageRequestPresenter.request cancels the previous
        // receiver.
        presenter.trackScreen(this)
        presenter.loadDamages(vehicle)
    }

    override fun showLoading() {
        findViewById<View>(de.fenvonia.flinkster.R.id.progress_damages).visibility = View.VISIBLE
    }

    override fun showContent() {
        findViewById<View>(de.fenvonia.flinkster.R.id.progress_damages).visibility = View.GONE
    }

    override fun showError(error: HAL3Error?) {
        super.showError(error)
    }

    override fun setData(data: Damages) {
        val list = findViewById<LinearLayout>(de.fenvonia.flinkster.R.id.layout_damages)
        // This clears the rows of the previous answer, so a second load of 3 damages leaves 3
        // rows, not 6.
        list.removeAllViews()
        val inflater = LayoutInflater.from(this)
        for (damage in data.damageList) {
            // The list is passed as parent only for layout parameters. The row is added explicitly
            // below.
            val row = inflater.inflate(R.layout.item_damage, list, false)
            row.findViewById<TextView>(de.fenvonia.flinkster.R.id.text_damage_title).text = damage.title
            row.findViewById<TextView>(de.fenvonia.flinkster.R.id.text_damage_date).text =
                getString(R.string.damage_reported_on, damage.createdAt)
            row.findViewById<TextView>(de.fenvonia.flinkster.R.id.text_damage_description).text = damage.description
            val pager = row.findViewById<ViewPager>(de.fenvonia.flinkster.R.id.pager_damage_images)
            // A damage without pictures gets no adapter, and its pager takes no space.
            if (damage.images.isEmpty()) {
                pager.visibility = View.GONE
            } else {
                // Each row's pager needs an id of its own for its saved state.
                pager.id = View.generateViewId()
                pager.adapter = ImagePagerAdapter(this, damage.images)
            }
            list.addView(row)
        }
        // The "no damages" text shows only for an empty list. Otherwise it is hidden, even if a
        // previous answer showed it.
        findViewById<View>(de.fenvonia.flinkster.R.id.text_no_damages).visibility =
            if (data.damageList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The Mosby base calls this to get the presenter it attaches this view to.
     */
    override fun createPresenter(): DamagePresenter {
        return DamagePresenter()
    }

    /**
     * The presenter uses this context to send the request and to receive its answer.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getTitleId(): Int {
        return R.string.activity_damages
    }
}
