/*
 * Loads the list of damage categories and opens the report for the one chosen.
 * loadDamageCategories returns while no view is attached. Otherwise, through load, the categories
 * view shows loading, then the categories from the ListDamageCategoriesResponse under RESULT, or
 * the error. A click needs an attached view as well, since that view gives the context for
 * starting the next screen.
 */
package de.fenvonia.flinkster.damage.damagecategories

import android.app.Activity

import de.fenvonia.flinkster.api.hal3.damage.ListDamageCategoriesRequest
import de.fenvonia.flinkster.api.hal3.damage.ListDamageCategoriesResponse
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategories
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory
import de.fenvonia.flinkster.api.hal3.model.Vehicle
import de.fenvonia.flinkster.damage.DamageRequestPresenter
import de.fenvonia.flinkster.damage.damagereport.app.DamageReportActivity
import de.fenvonia.flinkster.damage.damagereport.phone.DamageReportPhoneActivity

/**
 * Loads the damage categories (Api.listDamageCategories) and opens the report for a chosen one: a
 * critical damage is reported by phone, any other in the app.
 */
class DamageCategoriesPresenter : DamageRequestPresenter<DamageCategories, DamageCategoriesView>() {

    fun loadDamageCategories() {
        val categoriesView = view ?: return
        load(categoriesView, categoriesView.getContext(),
                { (it.getSerializableExtra("RESULT") as ListDamageCategoriesResponse).damageCategories }) {
            // The request has no parameters, so the list is the same for every vehicle.
            hal3Client?.listDamageCategories(ListDamageCategoriesRequest(), it, accountManager?.current)
        }
    }

    fun onDamageCategoryClicked(vehicle: Vehicle, damageCategory: DamageCategory) {
        // Without an attached view no screen is started, and the click is lost.
        val context = view?.getContext() ?: return
        // A critical category opens the phone screen. Any other category opens the in-app report
        // with the same vehicle and category.
        if (damageCategory.isCritical) {
            DamageReportPhoneActivity.start(context, vehicle, damageCategory)
        } else {
            DamageReportActivity.start(context, vehicle, damageCategory)
        }
    }

    fun trackScreen(activity: Activity) {
        analyticManager?.sendScreen(activity, "damage-categories")
    }
}
