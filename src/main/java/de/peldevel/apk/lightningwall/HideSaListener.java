/*
 * Writes the checkbox to settings__hide_SA with commit and calls makePrefsReadable. It then only
 * raises restartPending, with no refresh flag, vibration or change to static state.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideSaListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    HideSaListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefs.edit().putBoolean("settings__hide_SA", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.restartPending = true;
    }
}
