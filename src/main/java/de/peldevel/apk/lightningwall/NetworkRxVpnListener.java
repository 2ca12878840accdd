/*
 * Checkbox listener for the RxVpn option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Any change to this checkbox saves all Networks settings; the new checked state is never read
 * here.
 */
class NetworkRxVpnListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxVpnListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Runs before saveSettings on every toggle, in either direction; the checked state itself
        // is ignored.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
