/*
 * Records the received context, then leaves all handling to LicenseReceiver; its log hook does
 * nothing.
 */
package de.peldevel.apk.lightningwall.donate;

import android.content.Context;
import android.content.Intent;

public class Receiver extends de.peldevel.apk.donator.license.LicenseReceiver {
    Context context;

	@Override
	protected void log(String s) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		super.onReceive(context, intent);
	}
}
