/*
 * Button handler for a Main dialog that takes its context from the stored Main, not from the
 * static Main.appContext the cancel handlers use; other button codes fall through without any
 * effect.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class XposedOldModuleConfirmListener implements DialogInterface.OnClickListener {
    final Main owner;

    XposedOldModuleConfirmListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Only the positive button (-1) is handled, and it only gives feedback. The dialog closes
     * itself after the click.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                return;
            default:
        }
    }
}
