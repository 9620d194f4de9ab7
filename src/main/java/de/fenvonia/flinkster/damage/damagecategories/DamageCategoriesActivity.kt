/*
 * Shows the damage categories for one vehicle and hands a tapped category to the presenter.
 * onCreate reads the vehicle extra, wires the RecyclerView to an initially empty adapter and asks
 * the presenter to load; setData then fills the adapter and installs the click handler. The screen
 * listens on the default EventBus between onCreate and onDestroy and closes itself once a
 * DamageSentEvent arrives.
 */
package de.fenvonia.flinkster.damage.damagecategories

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import de.fenvonia.flinkster.FlinksterBaseMvpActivity
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategories
import de.fenvonia.flinkster.api.hal3.model.HAL3Error
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.bw.R
import de.fenvonia.flinkster.constants.IntentKeys
import de.fenvonia.flinkster.events.DamageSentEvent
import de.fenvonia.flinkster.utils.SimpleDividerItemDecoration
import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_damage_categories.*

class DamageCategoriesActivity : FlinksterBaseMvpActivity<DamageCategories, DamageCategoriesView, DamageCategoriesPresenter>(),
    DamageCategoriesView {

    companion object {
        /**
         * Entry point that stores the vehicle under the same key extractExtras reads.
         */
        fun start(context: Context, vehicle: Vehicle) {
            val intent = Intent(context, DamageCategoriesActivity::class.java)
            intent.putExtra(IntentKeys.VEHICLE.name, vehicle)
            context.startActivity(intent)
        }
    }

    private var adapter: DamageCategoriesAdapter = DamageCategoriesAdapter(arrayListOf(), { })

    lateinit var vehicle: Vehicle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so the bus lets go of the activity when it is
        // destroyed.
        EventBus.getDefault().register(this)

        // Runs before loadData so vehicle is set before any click handler can use it.
        extractExtras()

        setContentView(R.layout.activity_damage_categories)

        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view.addItemDecoration(SimpleDividerItemDecoration(this))
        recycler_view.adapter = adapter

        loadData()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().trackScreen(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // Called by EventBus on the main thread; once a damage report is sent, the category list
    // closes.
    fun onEventMainThread(event: DamageSentEvent) {
        finish()
    }

    private fun extractExtras() {
        val extra = intent.extras
        // A missing extra makes the cast of null to Vehicle throw, so this activity must be
        // started with a vehicle.
        vehicle = extra?.getSerializable(IntentKeys.VEHICLE.name) as Vehicle
    }

    override fun showLoading() {
        loadingView.visibility = View.VISIBLE
    }

    override fun showContent() {
        loadingView.visibility = View.GONE
    }

    override fun setData(data: DamageCategories) {
        adapter.setData(ArrayList(data.damageCategories))
        // The listener is replaced on every load and reads vehicle only at click time.
        adapter.setItemClickListener { damageCategory ->
            presenter.onDamageCategoryClicked(vehicle, damageCategory)
        }
    }

    fun loadData() {
        presenter.loadDamageCategories()
    }

    override fun showError(error: HAL3Error?) {
        super.showError(error)
    }

    override fun createPresenter(): DamageCategoriesPresenter {
        return DamageCategoriesPresenter()
    }

    override fun getContext(): Context {
        return this
    }

    override fun getTitleId(): Int {
        return R.string.activity_damage_categories
    }
}
