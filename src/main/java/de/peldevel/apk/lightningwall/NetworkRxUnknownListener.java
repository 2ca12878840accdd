/*
 * Checkbox listener for the RxUnknown option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Every toggle saves all Networks settings, whatever the new checked state; the argument goes
 * unused.
 */
class NetworkRxUnknownListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxUnknownListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Called before saveSettings for both check and uncheck; no branch depends on state.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
