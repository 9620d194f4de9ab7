/*
 * MVP view contract for the damage category list, adding access to an Android Context.
 */
package de.fenvonia.flinkster.damage.damagecategories

import android.content.Context

import de.fenvonia.flinkster.FlinksterMVPView
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategories

interface DamageCategoriesView : FlinksterMVPView<DamageCategories> {
    fun getContext() : Context
}
