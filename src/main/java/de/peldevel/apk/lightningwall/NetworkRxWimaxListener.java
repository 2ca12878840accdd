/*
 * Checkbox listener for the RxWimax option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Every checked change, on or off, saves the full Networks settings; the boolean argument goes
 * unused.
 */
class NetworkRxWimaxListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxWimaxListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Called on each toggle before saveSettings; nothing here depends on whether the box
        // became checked.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
