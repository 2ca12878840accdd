/*
 * Cancel handler for a dialog of Main; the feedback uses the static Main.appContext rather than
 * the owner held here, so that static must be set before the dialog can be cancelled.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class ExitCancelListener implements DialogInterface.OnCancelListener {
    final Main owner;

    ExitCancelListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Cancelling gives the vibration feedback and then closes the dialog.
     */
    public void onCancel(DialogInterface paramDialogInterface) {
        VibrationSettings.enableVibration(Main.appContext);
        paramDialogInterface.dismiss();
    }
}
