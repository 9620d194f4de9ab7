package de.fenvonia.flinkster.damage

import android.content.Context

import de.fenvonia.flinkster.FlinksterMVPView
import de.fenvonia.flinkster.api.hal3.damage.model.Damages

/**
 * The damage list of a vehicle; the presenter hands it the vehicle's Damages.
 */
interface DamageView : FlinksterMVPView<Damages> {
    fun getContext(): Context
}
