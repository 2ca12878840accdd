/*
 * Dialog button handler that reacts only to the positive button, where it calls the vibration
 * helper with the application context. Every other button value falls into the empty default
 * branch.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Main owner;

    ConfirmClickListener(Main paramMain) {
        this.owner = paramMain;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                return;
            default:
        }
    }
}
