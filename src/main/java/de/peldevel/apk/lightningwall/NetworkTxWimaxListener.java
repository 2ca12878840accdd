/*
 * Checkbox listener for the TxWimax option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Every checked change saves all Networks settings; the new state itself is not read.
 */
class NetworkTxWimaxListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkTxWimaxListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Called first on each toggle, then the full save follows, in both directions.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
