/*
 * Dialog cancel handler shared with LogfileLoadTask, using the Logfile loading flag to decide
 * whether loadTask must be cancelled.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog stops the load task; cancelling the clear question only closes it.
 */
class LogfileCancelListener implements DialogInterface.OnCancelListener {
	final Logfile logfile;
	
	LogfileCancelListener(final Logfile logfile) {
		this.logfile = logfile;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Any exception from cancel is swallowed, so loading is still reset to false below.
		try {
			if (logfile.loading) logfile.loadTask.cancel(true);
		} catch (Exception e) {}
		logfile.loading = false;
	}
}
