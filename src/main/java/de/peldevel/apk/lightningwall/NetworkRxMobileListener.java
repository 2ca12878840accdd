/*
 * Checkbox listener for the RxMobile option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Any toggle saves the full Networks settings; this listener ignores the checked state.
 */
class NetworkRxMobileListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxMobileListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Called before saveSettings whether the box is turned on or off.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
