/*
 * On the positive button, calls the vibration helper and opens the installer package named in the
 * code at its modules section, in a new task. getLaunchIntentForPackage returns null when that
 * package has no launch activity. The exception that follows is caught, and the click then does
 * nothing.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;
import android.content.Intent;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class XposedOpenListener implements DialogInterface.OnClickListener {
    final Main owner;

    XposedOpenListener(Main owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                Main.logDebug("[XPOSED] open xposed framework");
                try {
                    // The same package name is set on the intent, so it resolves only inside that
                    // package.
                    Intent intent = this.owner.getPackageManager().getLaunchIntentForPackage("de.robv.android.xposed.installer");
                    intent.setPackage("de.robv.android.xposed.installer");
                    intent.putExtra("section", "modules");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.owner.startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
        }
    }
}
