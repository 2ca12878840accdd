package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IptrListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    IptrListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Commit first, then sync the file named by de.peldevel.apk.lightningwall.core.Settings.prefsName; no restart or refresh
        // flag is set.
        settings.prefs.edit().putBoolean("settings__iptr", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        VibrationSettings.enableVibration(settings.context);
    }
}
