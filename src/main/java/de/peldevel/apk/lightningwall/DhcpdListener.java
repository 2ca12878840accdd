package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class DhcpdListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    private final SharedPreferences preferences;


    DhcpdListener(final Settings activity, final SharedPreferences preferences) {
        settings = activity;
        this.preferences = preferences;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved to the constructor's preferences with commit only; no makePrefsReadable, refresh or
        // restart flag follows this change.
        preferences.edit().putBoolean("settings__dhcpd", isChecked).commit();
        VibrationSettings.enableVibration(settings.context);
    }
}
