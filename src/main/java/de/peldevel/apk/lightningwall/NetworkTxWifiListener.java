/*
 * Checkbox listener for the TxWifi option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * A toggle in either direction saves the whole Networks settings; the checked state is ignored.
 */
class NetworkTxWifiListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkTxWifiListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Called before saveSettings on every change; the boolean argument plays no part here.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
