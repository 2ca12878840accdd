/*
 * When a message arrives, reads the shared Starter's rootFailed and flightSwitched flags and shows
 * at most one toast. A root failure takes priority over a failed switch, and success shows
 * nothing.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.R;

class FailureToastHandler extends Handler {
	final Starter starter;
	private final Context context;

	FailureToastHandler(Starter starter, Context context) {
		this.starter = starter;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message) {
		// Any exception while building or showing the toast is swallowed, so the message is still
		// passed on to the base class.
		try {
			if (starter.rootFailed) {
				// Message d'erreur en cas d'absence d'accés root.
				DeviceInfo.showToast(context, context.getString(R.string.xposed_root_failed));
			} else if (!starter.flightSwitched)
				// Message d'erreur en cas d'échec du démarrage/arrêt du mode avion.
				DeviceInfo.showToast(
						context,
						context.getString(R.string.xposed_flight_failed));
		} catch (Exception ex) {
		}
		super.handleMessage(message);
	}
}
