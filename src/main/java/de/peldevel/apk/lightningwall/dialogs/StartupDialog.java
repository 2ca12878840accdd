/*
 * Decides from one long in the default preferences whether the changelog should appear, and shows
 * it. Callers ask isNeeded before show; show stores the current version code, so isNeeded stays
 * false until the version code changes.
 */
package de.peldevel.apk.lightningwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.R;

/**
 * The changelog dialog. settings__version_code in the default store holds the version code it was
 * last shown for; 12345 means never show it at start.
 */
public class StartupDialog {
    private final Context context;
    private final SharedPreferences prefs;

    public StartupDialog(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when it is not switched off and this version's changelog has not been shown yet.
     */
    public boolean isNeeded() {
        long shown = prefs.getLong("settings__version_code", 0);
        // Example: a missing key reads 0, and with version code 90 this gives true; once show has
        // stored 90, it gives false.
        return shown != 12345 && shown != DeviceInfo.getVersionCode(context);
    }

    /**
     * Shows the changelog and, unless switched off, marks this version as shown.
     */
    public void show() {
        // The opt-out value is never overwritten, so turning the changelog off survives upgrades.
        if (prefs.getLong("settings__version_code", 0) != 12345)
            prefs.edit().putLong("settings__version_code", DeviceInfo.getVersionCode(context)).commit();
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.about_changelog))
                .setMessage(context.getString(R.string.startup_changelog_text))
                .setPositiveButton(context.getString(R.string.ok), null)
                .create().show();
    }
}
