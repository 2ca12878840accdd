/*
 * Switch handler on Settings. Unlike the roam and Wi-Fi switches it calls no apply method, and it
 * updates Main.hideTx only after the write, so the store and the static agree once the handler
 * ends.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

/**
 * Saves the hide-TX switch, syncs preferences, and marks a restart as pending.
 */
class HideTxListener implements CompoundButton.OnCheckedChangeListener {
    final Settings outer;

    HideTxListener(Settings context) {
        this.outer = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit() writes synchronously, so makePrefsReadable sees the new value.
        outer.prefs.edit().putBoolean("settings__hide_TX", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, outer.context);
        Main.hideTx = isChecked;
        // Only the pending flag is set here. The restart itself happens elsewhere.
        outer.restartPending = true;
    }
}
