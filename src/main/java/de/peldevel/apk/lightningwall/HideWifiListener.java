/*
 * Mirrors HideRoamListener for Wi-Fi: Main.homeWifi is set before the store is written, and
 * applySettingsAndRestart receives false when the switch is turned on.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

/**
 * Saves the Wi-Fi switch, syncs preferences, then applies the settings.
 */
class HideWifiListener implements CompoundButton.OnCheckedChangeListener {
    final Settings outer;

    HideWifiListener(Settings context) {
        this.outer = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Main.homeWifi = isChecked;
        // commit() writes synchronously, so makePrefsReadable sees the new value.
        outer.prefs.edit().putBoolean("settings__homWIFI", isChecked).commit();
        // The readability call uses the same prefsName as the write above it, so the file made
        // readable is the one just committed.
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, outer.context);
        // Passes the inverse of the switch, so turning it off passes true.
        outer.applySettingsAndRestart(!isChecked);
    }
}
