/*
 * Switch handler on Settings; it sets Main.homeRoam before anything else, so the static already
 * holds the new value when applySettingsAndRestart runs. The stored key is settings__homROAM.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

/**
 * Saves the roaming switch, syncs preferences, then applies the settings.
 */
class HideRoamListener implements CompoundButton.OnCheckedChangeListener {
    final Settings outer;

    HideRoamListener(Settings context) {
        this.outer = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Main.homeRoam = isChecked;
        // commit() writes synchronously, so makePrefsReadable sees the new value.
        outer.prefs.edit().putBoolean("settings__homROAM", isChecked).commit();
        // The store is opened through the prefsName of the core Settings class, not through this
        // screen's class of the same name.
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, outer.context);
        // Passes the inverse of the switch, so turning it off passes true.
        outer.applySettingsAndRestart(!isChecked);
    }
}
