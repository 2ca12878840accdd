/*
 * Button handler for a dialog of Main: the positive button gives feedback, logs a marker line and
 * calls DeviceInfo.restart, which relaunches the entry screen and ends this process.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final Main owner;

    ExitConfirmListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Only the positive button (-1) acts. It restarts through selfActivity rather than the
     * application context used for the feedback.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                Main.logDebug("[GONE]");
                // When an entry screen is found, restart kills the process, so nothing after this
                // call runs.
                DeviceInfo.restart(this.owner.selfActivity);
                return;
            default:
        }
    }
}
