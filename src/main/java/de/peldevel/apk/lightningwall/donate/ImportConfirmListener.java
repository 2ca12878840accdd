/*
 * Reacts to the import dialog's buttons. Only the positive button acts: it imports settings from
 * the held intent through the Import activity, then restarts the app. Any other button does
 * nothing.
 */
package de.peldevel.apk.lightningwall.donate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class ImportConfirmListener implements DialogInterface.OnClickListener {
	private final Context context;
	final Import activity;
	private final Intent intent;
	
	ImportConfirmListener(Import a, Context c, Intent i) {
		this.activity = a;
		this.context = c;
		this.intent = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				VibrationSettings.enableVibration(activity.getApplicationContext());
				activity.importSettings(context, intent);
				DeviceInfo.restartApp(context);
				break;
			default:
				break;
		}
	}
}
