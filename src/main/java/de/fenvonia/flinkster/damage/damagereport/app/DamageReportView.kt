/*
 * Contract DamageReportActivity implements so its presenter can read the description and attached
 * image URIs and report validation errors, success or failure.
 */
package de.fenvonia.flinkster.damage.damagereport.app

import android.content.Context
import android.net.Uri
import de.fenvonia.flinkster.FlinksterMVPView
import de.fenvonia.flinkster.api.hal3.damage.model.DamageCategory

interface DamageReportView : FlinksterMVPView<DamageCategory> {

    fun displayDescriptionMandatory()
    fun getAttachedImages(): Collection<Uri>
    fun getContext(): Context
    fun getUserDescriptionInput(): String
    fun showFailureMessage()
    fun showSuccessMessage()
}
