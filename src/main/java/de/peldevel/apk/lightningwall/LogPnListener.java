/*
 * Switch handler for one logging flag: it stores the checked state as boolean settings__logPN,
 * passes the core prefs file name to DeviceInfo, then asks the Settings screen to apply everything
 * again.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

/**
 * Writes the PN logging switch to prefs, syncs them, then re-applies settings.
 */
class LogPnListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Owning screen; supplies prefs, context and applySettings.
	 */
	final Settings                      settings;
	
	LogPnListener(final Settings settings) {
		this.settings = settings;
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit() writes synchronously, so the sync and applySettings below see the new value.
		settings.prefs.edit().putBoolean("settings__logPN", isChecked).commit();
		
		// Comes after the commit, so it acts on a file that already holds the new flag.
		DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);
		
		// Last step, after both the write and the DeviceInfo call.
		settings.applySettings();
	}
}
