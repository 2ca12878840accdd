/*
 * On the positive button, calls the vibration helper, deletes the whole cache directory and the
 * permission cache file, then calls DeviceInfo.restart. Any other button does nothing.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

import java.io.File;

class ReloadConfirmListener implements DialogInterface.OnClickListener {
    final Main owner;

    ReloadConfirmListener(Main owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                Main.logDebug("[RELOAD]");
                this.owner.deleteRecursive(new File(Main.appContext.getCacheDir().getAbsolutePath()));
                // The file name is Main.appLabel followed by .permission_cache. A missing file is
                // harmless, since File.delete just returns false.
                new File(Main.appContext.getFilesDir().getAbsolutePath() + File.separator + Main.appLabel + ".permission_cache").delete();
                DeviceInfo.restart(Main.appContext);
                return;
            default:
        }
    }
}
