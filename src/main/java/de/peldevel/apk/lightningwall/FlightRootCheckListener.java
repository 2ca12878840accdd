/*
 * Click handler on the Settings screen: it gives vibration feedback from the screen's context,
 * then starts a RootCheckTask for that screen.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class FlightRootCheckListener implements View.OnClickListener {

    final Settings settings;


    FlightRootCheckListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onClick(View buttonView) {
        VibrationSettings.enableVibration(settings.context);
        // A fresh RootCheckTask is built on each click; repeated clicks start separate tasks.
        new RootCheckTask(settings).execute();
    }
}
