/*
 * Cancel handler for a Main dialog; it stores its Main but takes the context for the feedback call
 * from the static Main.appContext.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class XposedOldModuleCancelListener implements DialogInterface.OnCancelListener {
    final Main owner;

    XposedOldModuleCancelListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Cancelling gives the vibration feedback first and then closes the dialog.
     */
    public void onCancel(DialogInterface paramDialogInterface) {
        VibrationSettings.enableVibration(Main.appContext);
        paramDialogInterface.dismiss();
    }
}
