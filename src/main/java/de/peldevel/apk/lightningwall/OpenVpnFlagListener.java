/*
 * Sets or clears bit 0x200 of the static Main.connBits mask from a checkbox. It commits the whole
 * mask under settings__conXX, calls makePrefsReadable and passes the state to
 * applySettingsAndRestart.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class OpenVpnFlagListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    OpenVpnFlagListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Toggle this option's bit in the shared connection mask
        if (isChecked) Main.connBits = Main.connBits | 0x200;
        else Main.connBits = Main.connBits & ~0x200;
        CheckBox openVpnBox = (CheckBox) settings.findViewById(R.id.checkBox__hideformain_OVPN);
        // Enabled exactly when bit 0x200 is set; for example, 0x003 checked becomes 0x203.
        openVpnBox.setEnabled(isChecked);

        // Save to preferences
        settings.prefs.edit().putInt("settings__conXX", Main.connBits).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.applySettingsAndRestart(isChecked);
    }
}
