package de.peldevel.apk.lightningwall.core;

import android.content.Context;

import de.peldevel.apk.common.util.DeviceInfo;

public final class VibrationSettings {

	/**
	 * Only ever writes true under the "settings__vibra" key through DeviceInfo.
	 */
	public static void enable(Context context){
        DeviceInfo.put(context, "settings__vibra", true);
    }
}
