/*
 * Handles the buttons of a confirm dialog on the Logfile screen: the positive button gives
 * vibration feedback, clears the stored logs and reloads the view, and the negative button only
 * lets the dialog close.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class LogfileClearDialogListener implements DialogInterface.OnClickListener {
    final Logfile outer;

    LogfileClearDialogListener(Logfile context) {
        this.outer = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(outer.getApplicationContext());
                outer.clearLogs();
                outer.reloadLog();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
