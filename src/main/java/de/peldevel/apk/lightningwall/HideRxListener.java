/*
 * Commits settings__hide_RX, calls makePrefsReadable, copies the state into the static Main.hideRx
 * and sets restartPending.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideRxListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    HideRxListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefs.edit().putBoolean("settings__hide_RX", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        // Kept in memory as well as in preferences, so readers of Main.hideRx see the new value
        // before any restart.
        Main.hideRx = isChecked;
        settings.restartPending = true;
    }
}
