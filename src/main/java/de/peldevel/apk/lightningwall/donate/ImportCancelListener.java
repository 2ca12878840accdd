/*
 * When the import dialog is cancelled, calls enableVibration, finishes the owning Import activity,
 * then dismisses the dialog.
 */
package de.peldevel.apk.lightningwall.donate;

import android.content.Context;
import android.content.DialogInterface;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class ImportCancelListener implements DialogInterface.OnCancelListener {
	private final Context context;
	final Import activity;
	
	ImportCancelListener(Import a, Context c) {
		this.activity = a;
		this.context = c;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		VibrationSettings.enableVibration(context);
		activity.finish();
		dialog.dismiss();
	}
}
