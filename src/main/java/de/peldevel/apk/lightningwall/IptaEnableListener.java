/*
 * Commits settings__ipta and calls makePrefsReadable. It sets both mainRefreshNeeded and
 * restartPending, then has Settings update dependent controls before enableVibration.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IptaEnableListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    IptaEnableListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        settings.prefs.edit().putBoolean("settings__ipta", state).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.mainRefreshNeeded = true;
        settings.restartPending = true;
        // Runs after the commit and both flags are set.
        settings.updateDependentControls();
        VibrationSettings.enableVibration(settings.context);
    }
}
