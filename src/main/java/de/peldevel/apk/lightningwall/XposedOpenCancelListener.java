/*
 * Cancel handler for a Main dialog with the same effect as XposedOldModuleCancelListener; feedback
 * uses the static Main.appContext, not the stored Main.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class XposedOpenCancelListener implements DialogInterface.OnCancelListener {
    final Main owner;

    XposedOpenCancelListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Cancelling, for example with the back key, gives feedback and then closes the dialog.
     */
    public void onCancel(DialogInterface paramDialogInterface) {
        VibrationSettings.enableVibration(Main.appContext);
        paramDialogInterface.dismiss();
    }
}
