/*
 * Settings checkbox handler that flips one bit in the static Main.connBits mask, enables the
 * matching hide-for-main checkbox only while that bit is set, saves the whole mask and restarts
 * with the new settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class WimaxFlagListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    WimaxFlagListener(final Settings activity) {
        settings = activity;
    }


    /**
     * Only bit 0x100 changes; with the mask at 0x103, unchecking leaves 0x003 and checking
     * restores 0x103.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggle this option's bit in the shared connection mask
        if (isChecked) Main.connBits = Main.connBits | 0x100;
        else Main.connBits = Main.connBits & ~0x100;
        // The dependent checkbox is disabled while this option is off, so it cannot be changed for
        // a bit that is cleared.
        CheckBox wimaxBox = (CheckBox) settings.findViewById(R.id.checkBox__hideformain_WMAX);
        wimaxBox.setEnabled(isChecked);

        // Save to preferences
        settings.prefs.edit().putInt("settings__conXX", Main.connBits).commit();
        // The whole shared mask is stored, so this write also carries the other options' current
        // bits.
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        // Runs last, after the synchronous commit, so the restart reads the mask that was just
        // stored.
        settings.applySettingsAndRestart(isChecked);
    }
}
