/*
 * Contract for reporting an HAL3Error with a fallback message, or showing a titled message as a
 * dialog.
 */
package de.fenvonia.flinkster.error;

import androidx.fragment.app.FragmentManager;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

public interface IErrorHandler {

    void handle(HAL3Error error, String message);

    void handleAsDialog(FragmentManager fragmentManager, String title, String message);
}
