/*
 * Shows a modal error alert with a title, a message and an OK button that dismisses it. The
 * companion show method stores title and message in the fragment arguments under the two key
 * constants. onCreateDialog reads them back and falls back to generic error strings when a key is
 * absent.
 */
package de.fenvonia.flinkster.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import de.fenvonia.flinkster.bw.R

class ErrorDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Title and message are read from arguments, which Android keeps when it recreates the
        // fragment.
        return AlertDialog.Builder(context, R.style.AlertDialogStyle)
            .setTitle(arguments?.getString(ARGS_ERROR_DIALOG_TITLE) ?: getString(R.string.error_dialog_title))
            .setMessage(arguments?.getString(ARGS_ERROR_DIALOG_MESSAGE) ?: getString(R.string.error_dialog_generic_error))
            .setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val ARGS_ERROR_DIALOG_TITLE = "de.fenvonia.flinkster.dialog.ErrorDialog.title"
        val ARGS_ERROR_DIALOG_MESSAGE = "de.fenvonia.flinkster.dialog.ErrorDialog.message"

        fun show(fragmentManager: FragmentManager, title: String, message: String) {
            val bundle = Bundle().apply {
                putString(ARGS_ERROR_DIALOG_TITLE, title)
                putString(ARGS_ERROR_DIALOG_MESSAGE, message)
            }
            ErrorDialog().apply {
                arguments = bundle
            }.show(fragmentManager, "errorDialog")
        }
    }
}
