/*
 * Checkbox listener for the TxVpn option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Checking or unchecking saves all Networks settings; the new state is not read here.
 */
class NetworkTxVpnListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkTxVpnListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Runs before saveSettings on every change; the checked state is never looked at.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
