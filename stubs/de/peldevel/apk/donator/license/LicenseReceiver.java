/*
 * Stand-in for the donation licence library (not served): the licence broadcast is received and
 * refused, nothing is stored.
 */
package de.peldevel.apk.donator.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LicenseReceiver extends BroadcastReceiver {
	protected void log(String s) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		log("[LICENSE] refused " + intent.getAction());
	}
}
