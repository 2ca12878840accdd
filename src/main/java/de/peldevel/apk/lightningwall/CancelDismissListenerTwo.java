package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class CancelDismissListenerTwo implements DialogInterface.OnCancelListener {
    final Main owner;

    CancelDismissListenerTwo(Main paramMain) {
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
