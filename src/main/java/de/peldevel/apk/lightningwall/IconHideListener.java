/*
 * Checkbox handler on Settings: it gives vibration feedback and passes the new checked state,
 * together with the screen's context, to AppIconManager.setXposedEnabled.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IconHideListener implements CompoundButton.OnCheckedChangeListener {

    final Settings settings;


    IconHideListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean state) {
        VibrationSettings.enableVibration(settings.context);
        // The new state goes straight to AppIconManager; this listener writes no preference and
        // sets no restart flag.
        AppIconManager.setXposedEnabled(settings.context, state);
    }
}
