/*
 * Keeps at most one spinner ProgressDialog per delegate, with texts taken from string resources of
 * the given context. The shorter show overloads fill in defaults (not cancelable, no cancel
 * listener, then a message of R.string.label_please_wait) and all end in the four-argument
 * version. Each show replaces any dialog still up, and hideProgressDialog dismisses the current
 * one.
 */
package de.fenvonia.flinkster.utils

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Build
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import de.fenvonia.flinkster.bw.R

class ProgressDialogDelegate(private val context: Context) {

    /**
     * Holds the most recently shown dialog; it is not cleared on dismissal, so hideProgressDialog
     * checks isShowing rather than null.
     */
    private var progressDialog: ProgressDialog? = null

    fun showProgressDialog(@StringRes titleResId: Int) {
        showProgressDialog(titleResId, false)
    }

    fun showProgressDialog(@StringRes titleResId: Int, cancelable: Boolean) {
        showProgressDialog(titleResId, cancelable, null)
    }

    fun showProgressDialog(@StringRes titleResId: Int, cancelable: Boolean, listener: DialogInterface.OnCancelListener?) {
        showProgressDialog(titleResId, R.string.label_please_wait, cancelable, listener)
    }

    fun showProgressDialog(@StringRes titleResId: Int, messageResId: Int, cancelable: Boolean, listener: DialogInterface.OnCancelListener?) {
        // A dialog still shown goes first: its reference is replaced below, and hideProgressDialog
        // could no longer dismiss it.
        hideProgressDialog()
        // The fourth argument makes the progress indeterminate, and cancelable decides whether the
        // back key cancels the dialog.
        progressDialog = ProgressDialog.show(
                context,
                context.getString(titleResId),
                context.getString(messageResId),
                true,
                cancelable
        )
        if (listener != null) {
            progressDialog?.setOnCancelListener(listener)
        }
        progressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The indeterminate tint setters exist only from Lollipop on, so older versions get a
        // replacement drawable instead of a tinted bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            progressDialog?.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_circle_red))
        } else {
            progressDialog?.findViewById<ProgressBar>(android.R.id.progress)?.let {
                it.indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
                it.indeterminateTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
            }
        }
    }

    fun hideProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}
