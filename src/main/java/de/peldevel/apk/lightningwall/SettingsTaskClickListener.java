package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class SettingsTaskClickListener implements View.OnClickListener {

    final Settings settings;


    SettingsTaskClickListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onClick(View buttonView) {
        VibrationSettings.enableVibration(settings.context);
        // Same as the run button: every click builds and executes a new RootCheckTask.
        new RootCheckTask(settings).execute();
    }
}
