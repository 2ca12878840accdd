/*
 * When the owner's dialog is cancelled, calls VibrationSettings.enableVibration with the app
 * context and then dismisses the dialog explicitly.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final Main owner;

    CancelDismissListener(Main paramMain) {
        this.owner = paramMain;
    }

    public void onCancel(DialogInterface paramDialogInterface) {
        VibrationSettings.enableVibration(Main.appContext);
        paramDialogInterface.dismiss();
    }
}
