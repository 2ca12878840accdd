package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class CardListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    CardListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored with commit, which returns only after the write, so makePrefsReadable below runs on
        // the saved value.
        settings.prefs.edit().putBoolean("settings__card", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        VibrationSettings.enableVibration(settings.context);
    }
}
