/*
 * Checkbox listener for the TxMobile option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Any toggle triggers a full saveSettings on Networks; the new state is not passed along.
 */
class NetworkTxMobileListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkTxMobileListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Runs before saveSettings for both check and uncheck; the state argument is never used.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
