/*
 * Adds this dialog fragment in a transaction committed even after state is saved; a null manager
 * does nothing.
 */
package de.fenvonia.flinkster.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showAllowingStateLoss(manager: FragmentManager?, tag: String) {
    manager?.beginTransaction()?.add(this, tag)?.commitAllowingStateLoss()
}
