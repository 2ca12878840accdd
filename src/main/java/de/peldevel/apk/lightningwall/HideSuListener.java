/*
 * Commits settings__hide_SU, calls makePrefsReadable and sets restartPending on Settings. It
 * touches no refresh flag, vibration or static field, so the change takes effect only through that
 * pending restart.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideSuListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    HideSuListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefs.edit().putBoolean("settings__hide_SU", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.restartPending = true;
    }
}
