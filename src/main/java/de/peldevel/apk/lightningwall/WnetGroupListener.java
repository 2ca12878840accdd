/*
 * Radio-group handler on the Settings screen that gives feedback, stores the checked local-network
 * choice as a boolean, makes the preferences file readable and marks Main for a refresh.
 */
package de.peldevel.apk.lightningwall;

import android.widget.RadioGroup;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Local network radio group: both stores settings__lcALL true, Wi-Fi only stores false.
 */
class WnetGroupListener implements RadioGroup.OnCheckedChangeListener {

    final Settings settings;


    WnetGroupListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VibrationSettings.enableVibration(settings.context);

        RadioGroup group = (RadioGroup) settings.findViewById(R.id.group_WNET);
        // The checked button is read from the group itself rather than from checkedId; if neither
        // known button is checked, nothing is written.
        if (group.getCheckedRadioButtonId() == settings
                .findViewById(R.id.radioB__WNET_both).getId())
            settings.prefs.edit().putBoolean("settings__lcALL", true).commit();
        if (group.getCheckedRadioButtonId() == settings
                .findViewById(R.id.radioB__WNET_wifi).getId())
            settings.prefs.edit().putBoolean("settings__lcALL", false).commit();
        // The file is made readable after either write, and also when nothing was written.
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.mainRefreshNeeded = true;
    }
}
