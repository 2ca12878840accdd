/*
 * Stores the "settings__vibra" flag through DeviceInfo, and gives a 20 ms vibration when the
 * default shared preferences have that flag on.
 */
package de.peldevel.apk.lightningwall.core;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import de.peldevel.apk.common.util.DeviceInfo;

public final class VibrationSettings {

	public static void enable(Context context){
        DeviceInfo.put(context, "settings__vibra", true);
    }

	/**
	 * Brief click feedback, when the default store's "settings__vibra" (default true) is on.
	 */
	public static void enableVibration(Context context){
		// A missing key counts as on, so feedback happens until false is stored; Vibrator.vibrate
		// needs the VIBRATE permission.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings__vibra", true))
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
	}
}
