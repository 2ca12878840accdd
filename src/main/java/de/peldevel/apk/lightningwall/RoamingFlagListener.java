/*
 * Drives two bits, 0x1 and 0x2, of the static Main.connBits mask from one checkbox. It then
 * commits the mask under settings__conXX, calls makePrefsReadable and passes the state to
 * applySettingsAndRestart.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class RoamingFlagListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    RoamingFlagListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Toggle this option's bits in the shared connection mask
        if (isChecked) Main.connBits = Main.connBits | 0x1 | 0x2;
        else Main.connBits = Main.connBits & ~0x1 & ~0x2;
        // Both bits move together, so checking 0x40 gives 0x43 and clearing 0x43 gives 0x40.
        CheckBox roamingBox = (CheckBox) settings.findViewById(R.id.checkBox__hideformain_ROAM);
        roamingBox.setEnabled(isChecked);
        // The CELL box follows the same checkbox as the ROAM box.
        CheckBox cellBox = (CheckBox) settings.findViewById(R.id.checkBox__hideformain_CELL);
        cellBox.setEnabled(isChecked);

        // Save to preferences
        settings.prefs.edit().putInt("settings__conXX", Main.connBits).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.applySettingsAndRestart(isChecked);
    }
}
