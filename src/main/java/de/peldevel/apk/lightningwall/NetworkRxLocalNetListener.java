/*
 * Checkbox listener for the RxLocalNet option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Each checked change saves all Networks settings; the state argument is not read here.
 */
class NetworkRxLocalNetListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxLocalNetListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Runs on every toggle before the full save, whatever the new checked state is.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
