/*
 * Keeps bit 0x40 of the static Main.connBits mask in step with a checkbox, then commits the whole
 * mask under settings__conXX, calls makePrefsReadable and hands the new state to
 * applySettingsAndRestart.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class BlueFlagListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    BlueFlagListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggle this option's bit in the shared connection mask
        if (isChecked) Main.connBits = Main.connBits | 0x40;
        else Main.connBits = Main.connBits & ~0x40;
        // The matching hide-for-main box is usable only while this bit is set; for example, 0x05
        // checked becomes 0x45.
        settings.findViewById(R.id.checkBox__hideformain_BLUE).setEnabled(isChecked);

        // Save to preferences
        settings.prefs.edit().putInt("settings__conXX", Main.connBits).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.applySettingsAndRestart(isChecked);
    }
}
