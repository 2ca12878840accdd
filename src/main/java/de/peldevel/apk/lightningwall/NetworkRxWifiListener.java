/*
 * Checkbox listener for the RxWifi option on the Networks screen; each event runs enableVibration
 * on the screen's activityContext and then saveSettings, in that order.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * A change in either direction saves all Networks settings; the state argument is unused.
 */
class NetworkRxWifiListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Owning screen; supplies both the context and the save call.
     */
    final Networks networks;


    NetworkRxWifiListener(final Networks activity) {
        networks = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        // Runs before saveSettings on every toggle; nothing here branches on the new state.
        VibrationSettings.enableVibration(networks.activityContext);
        networks.saveSettings();
    }
}
