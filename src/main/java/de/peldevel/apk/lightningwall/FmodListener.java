/*
 * Commits settings__fmod, calls makePrefsReadable and enableVibration, and on checking starts a
 * RootCheckTask for the Settings activity.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class FmodListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    FmodListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefs.edit().putBoolean("settings__fmod", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        VibrationSettings.enableVibration(settings.context);
        // Runs only after the value is committed; clearing the box starts no task.
        if (isChecked) new RootCheckTask(settings).execute();
    }
}
