/*
 * Commits the checkbox state as settings__vibra into the SharedPreferences given to the
 * constructor, then calls VibrationSettings.enableVibration with the Settings context.
 */
package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class VibrationListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    /**
     * Store for settings__vibra, separate from settings.prefs; the listener only writes to it.
     */
    private final SharedPreferences preferences;


    VibrationListener(final Settings activity, final SharedPreferences preferences) {
        settings = activity;
        this.preferences = preferences;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Written to the constructor's preferences with no makePrefsReadable call; the flag is
        // committed before enableVibration runs.
        preferences.edit().putBoolean("settings__vibra", isChecked).commit();
        VibrationSettings.enableVibration(settings.context);
    }
}
