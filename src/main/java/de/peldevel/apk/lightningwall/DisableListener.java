/*
 * Saves the checkbox as settings__dsbl, marks the main screen for refresh and lets Settings update
 * dependent controls. It colours the box red while checked, or back to its colour states when
 * cleared, and ends with enableVibration.
 */
package de.peldevel.apk.lightningwall;

import android.content.res.ColorStateList;
import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class DisableListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;
    /**
     * Colour states given back to the box when it is unchecked, so it leaves the red shown while
     * checked.
     */
    private final ColorStateList colorStates;


    DisableListener(final Settings activity, final ColorStateList stateList) {
        settings = activity;
        this.colorStates = stateList;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.prefs.edit().putBoolean("settings__dsbl", isChecked).commit();
        DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
        settings.mainRefreshNeeded = true;
        settings.updateDependentControls();
        if (isChecked) buttonView.setTextColor(0xFFFF0000);
        else buttonView.setTextColor(colorStates);
        VibrationSettings.enableVibration(settings.context);
    }
}
