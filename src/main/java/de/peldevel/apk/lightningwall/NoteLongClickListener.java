/*
 * Handles long clicks in two stages: while settings.enabledFlag is false, a long click only sets
 * it and shows a toast. Later long clicks store the negation of settings.loggingDb as
 * "settings__logDB" and call VibrationSettings.enableVibration before and after that write.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class NoteLongClickListener implements View.OnLongClickListener {
	final Settings    settings;
	
	NoteLongClickListener(final Settings settings) {
		this.settings = settings;
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		if (!settings.enabledFlag) {
			settings.enabledFlag = true;
			
			DeviceInfo.showToast(settings.context, "-.-");
		}
		else {
			DeviceInfo.showToast(settings.context, "x_x");
			
			VibrationSettings.enableVibration(settings.context);
			
			// The cached settings.loggingDb field is read here but not changed by this method.
			settings.prefs.edit().putBoolean("settings__logDB", !settings.loggingDb).commit();
			
			DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
			
			VibrationSettings.enableVibration(settings.context);
		}
		
		// Returning true consumes the long click, so Android does not also deliver a normal click.
		return true;
	}
}
