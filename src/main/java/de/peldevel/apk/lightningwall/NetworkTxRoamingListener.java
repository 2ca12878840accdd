/*
 * Checkbox listener for the TxRoaming option on the Networks screen; each event runs
 * enableVibration on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class NetworkTxRoamingListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;

    NetworkTxRoamingListener(Networks paramNetworks) {
        this.networks = paramNetworks;
    }

    /**
     * Any change to the switch, in either direction, gives feedback and calls saveSettings. The
     * new checked state is not read here.
     */
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        VibrationSettings.enableVibration(this.networks.activityContext);
        this.networks.saveSettings();
    }
}
