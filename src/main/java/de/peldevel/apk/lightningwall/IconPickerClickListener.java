/*
 * Click handler on Settings: it gives vibration feedback, then opens AppIconManager's icon picker;
 * both calls use the screen's context field, which is read on every click.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IconPickerClickListener implements View.OnClickListener {

    final Settings settings;


    IconPickerClickListener(final Settings activity) {
        settings = activity;
    }


    @Override
    public void onClick(View buttonView) {
        // Runs on every click; the icon picker gets the activity's context, not the clicked view.
        VibrationSettings.enableVibration(settings.context);
        AppIconManager.showIconPicker(settings.context);
    }
}
