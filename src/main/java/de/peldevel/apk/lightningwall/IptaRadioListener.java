/*
 * Maps the checked button of the IPTA radio group to the settings__iptb boolean: true for the
 * allow button, false for the block button. It then calls makePrefsReadable and marks the main
 * screen for refresh.
 */
package de.peldevel.apk.lightningwall;

import android.widget.RadioGroup;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IptaRadioListener implements RadioGroup.OnCheckedChangeListener {

    final Settings settings;


    IptaRadioListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VibrationSettings.enableVibration(settings.context);

        // Save to preferences
        RadioGroup iptaGroup = (RadioGroup) settings.findViewById(R.id.group_IPTA);
        // The group is looked up again instead of using the radioGroup argument. If neither button
        // is checked, neither write happens, but makePrefsReadable and the refresh flag still run.
        if (iptaGroup.getCheckedRadioButtonId() == settings
                .findViewById(R.id.radioB__IPTA_allow).getId())
            settings.prefs.edit().putBoolean("settings__iptb", true).commit();
        if (iptaGroup.getCheckedRadioButtonId() == settings
                .findViewById(R.id.radioB__IPTA_block).getId())
            settings.prefs.edit().putBoolean("settings__iptb", false).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.mainRefreshNeeded = true;
    }
}
