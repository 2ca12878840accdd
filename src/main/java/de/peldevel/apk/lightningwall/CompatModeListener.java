/*
 * Stores the checkbox state as settings__compa with commit, which returns after the write so
 * makePrefsReadable sees the saved value, then passes the state to applySettingsAndRestart.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class CompatModeListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    CompatModeListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        settings.prefs.edit().putBoolean("settings__compa", state).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.applySettingsAndRestart(state);
    }
}
