package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class SearchListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    private final SharedPreferences preferences;


    SearchListener(final Settings activity, final SharedPreferences preferences) {
        settings = activity;
        this.preferences = preferences;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VibrationSettings.enableVibration(settings.context);
        // Writes to the preferences passed to the constructor, not settings.prefs, and calls
        // updateSearch instead of makePrefsReadable after the commit.
        preferences.edit().putBoolean("settings__searchr", isChecked).commit();
        DeviceInfo.updateSearch(settings.context);
    }
}
