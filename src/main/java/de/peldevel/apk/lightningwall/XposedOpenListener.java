package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;
import android.content.Intent;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class XposedOpenListener implements DialogInterface.OnClickListener {
    final Main owner;

    XposedOpenListener(Main paramMain) {
        this.owner = paramMain;
    }

    /**
     * Only the positive button (-1) acts. It opens the Xposed installer's launch activity with a
     * section extra.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            case -1:
                VibrationSettings.enableVibration(this.owner.getApplicationContext());
                Main.logDebug("[XPOSED] open xposed framework");
                try {
                    // getLaunchIntentForPackage returns null when the installer is not installed.
                    // The exception that follows is caught below, and the click then does nothing.
                    Intent localIntent = this.owner.getPackageManager().getLaunchIntentForPackage("de.robv.android.xposed.installer");
                    localIntent.setPackage("de.robv.android.xposed.installer");
                    localIntent.putExtra("section", "modules");
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                    localIntent.addFlags(268435456);
                    this.owner.startActivity(localIntent);
                    return;
                } catch (Exception localException) {
                    return;
                }
            default:
        }
    }
}
