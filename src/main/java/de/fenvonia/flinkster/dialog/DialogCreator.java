/*
 * Static factories that build the app's alert dialogs from one shared builder method and return
 * them unshown. A button with a null listener still closes its dialog, because AlertDialog
 * dismisses after any button click. Only the explicit listeners add behaviour: logging out,
 * removing a picture, continuing the permission request, or opening the location settings.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import de.fenvonia.flinkster.bw.R;

import permissions.dispatcher.PermissionRequest;

/**
 * Builds the app's simple dialogs. The caller shows them.
 */
public class DialogCreator {

    /**
     * This is the single place where every dialog here, and every BaseDialogFragment, gets its
     * builder.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /**
     * There is only an OK button, and it just closes the dialog.
     */
    public static Dialog createSimpleMessageDialog(Context context, String message, String title) {
        return getDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }

    /**
     * @param onClose runs when the dialog is gone, closed with OK or with Back
     */
    public static Dialog createSimpleMessageDialog(Context context, String message, String title, final Runnable onClose) {
        Dialog dialog = createSimpleMessageDialog(context, message, title);
        // The dismiss listener also fires when the dialog is dismissed from code, not only by a
        // button or Back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onClose.run();
            }
        });
        return dialog;
    }

    /**
     * Cancel closes the dialog without calling onLogout.
     */
    public static Dialog createLogoutDialog(Context context, DialogInterface.OnClickListener onLogout) {
        return getDialogBuilder(context)
                .setTitle(R.string.dialog_logout_title)
                .setMessage(R.string.dialog_logout_message)
                .setPositiveButton(R.string.button_logout, onLogout)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The dialog has no title. Only the remove button calls onRemove.
     */
    public static Dialog createRemovePictureDialog(Context context, DialogInterface.OnClickListener onRemove) {
        return getDialogBuilder(context)
                .setMessage(R.string.dialog_remove_picture_message)
                .setPositiveButton(R.string.button_remove, onRemove)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The vehicle class rows handle their own clicks; OK only closes the dialog.
     */
    public static Dialog createCarClassesDialog(Context context, ArrayAdapter<String> adapter) {
        // setAdapter lists the adapter's rows as the dialog's items.
        return getDialogBuilder(context)
                .setTitle(R.string.dialog_vehicle_classes_title)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.button_ok, null)
                .create();
    }

    /**
     * Explains why the location is asked for; OK goes on with the permission request.
     */
    public static Dialog createPermissionRationalDialog(Context context, final PermissionRequest request) {
        // Cancel only closes the dialog and does not call anything on the request.
        return getDialogBuilder(context)
                .setMessage(R.string.dialog_location_permission_message)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Every location provider is off.
     */
    public static Dialog createLocationDialog(Activity activity) {
        // This shares its builder with the GPS dialog, and only the message differs.
        return createLocationSettingsDialog(activity, R.string.dialog_location_off_message);
    }

    /**
     * GPS is off, so the location is only approximate.
     */
    public static Dialog createGPSLocationDialog(Activity activity) {
        return createLocationSettingsDialog(activity, R.string.dialog_gps_off_message);
    }

    /**
     * It takes an Activity rather than a Context, so the settings screen can start without the
     * new-task flag.
     */
    private static Dialog createLocationSettingsDialog(final Activity activity, int messageId) {
        return getDialogBuilder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.button_location_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This opens the system location settings. The dialog closes after the
                        // click as usual.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
