/*
 * Checkbox listener for the RxTethering option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Checking or unchecking saves all Networks settings; this listener never reads the state value.
 */
class NetworkRxTetheringListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxTetheringListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Same path for on and off: call enableVibration, then save all Networks settings.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
