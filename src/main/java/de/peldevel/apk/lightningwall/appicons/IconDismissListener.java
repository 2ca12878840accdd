/*
 * On any dismissal of the icon picker, calls VibrationSettings.enableVibration and then calls
 * dismiss again, ignoring any error it raises.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IconDismissListener implements DialogInterface.OnDismissListener {
	private final Context context;
	
	IconDismissListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		VibrationSettings.enableVibration(context);
		try {
			dialog.dismiss();
		}
		catch(Throwable t) {}
	}
}
