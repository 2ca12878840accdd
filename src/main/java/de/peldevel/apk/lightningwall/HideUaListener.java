/*
 * Switch handler on Settings: it stores the hide-UA choice under settings__hide_UA, makes the
 * store readable for the hook and sets restartPending; unlike HideTxListener, it updates no static
 * field of Main.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideUaListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    HideUaListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only marks a restart as pending; the change is stored and synced but not applied right
        // away.
        settings.prefs.edit().putBoolean("settings__hide_UA", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.restartPending = true;
    }
}
