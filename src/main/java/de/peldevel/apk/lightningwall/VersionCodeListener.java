/*
 * Stores a long under settings__version_code in the constructor's SharedPreferences, after first
 * calling enableVibration. Checking stores the version code from DeviceInfo.getVersionCode, and
 * clearing stores the fixed 12345.
 */
package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class VersionCodeListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    private final SharedPreferences preferences;


    VersionCodeListener(final Settings activity, final SharedPreferences preferences) {
        settings = activity;
        this.preferences = preferences;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VibrationSettings.enableVibration(settings.context);
        // Each branch commits on its own, and no makePrefsReadable call follows in either case.
        if (isChecked) preferences.edit()
                .putLong("settings__version_code", DeviceInfo
                        .getVersionCode(settings.context)).commit();
        else preferences.edit()
                .putLong("settings__version_code", 12345L).commit();
    }
}
