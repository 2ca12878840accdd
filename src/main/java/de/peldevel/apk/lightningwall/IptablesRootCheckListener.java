/*
 * Click handler for the iptables root check: it gives vibration feedback through the Settings
 * screen's context, then runs a new RootCheckTask bound to that same screen.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IptablesRootCheckListener implements View.OnClickListener {

    /**
     * Owning screen; its context feeds the vibration call and the instance itself is handed to
     * each task.
     */
    final Settings settings;


    IptablesRootCheckListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onClick(View buttonView) {
        VibrationSettings.enableVibration(settings.context);
        // Same as the flight mode root check: every click builds and executes a new RootCheckTask.
        new RootCheckTask(settings).execute();
    }
}
