/*
 * An Activity extension that starts an activity and replaces the default transition with a fade in
 * and fade out.
 */
package de.fenvonia.flinkster.animation

import android.app.Activity
import android.content.Intent

import de.fenvonia.flinkster.bw.R

fun Activity.startActivityWithFade(intent: Intent) {
    startActivity(intent)
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
}
