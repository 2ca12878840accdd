/*
 * Commits the checkbox state as settings__notif into the SharedPreferences given to the
 * constructor rather than settings.prefs, then calls enableVibration.
 */
package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class NotificationListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    /**
     * Target store for settings__notif, kept apart from settings.prefs; this listener only writes
     * to it.
     */
    private final SharedPreferences preferences;


    NotificationListener(final Settings activity, final SharedPreferences preferences) {
        settings = activity;
        this.preferences = preferences;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored in the preferences passed to the constructor; unlike the settings.prefs writes,
        // no makePrefsReadable call follows.
        preferences.edit().putBoolean("settings__notif", isChecked).commit();
        VibrationSettings.enableVibration(settings.context);
    }
}
