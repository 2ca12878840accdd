/*
 * Loads the stored license state into Settings. When asked, it also tells an installed donator
 * package the result by broadcast. log is overridden to do nothing, so the log calls here produce
 * no output.
 */
package de.peldevel.apk.lightningwall.donate;

import android.content.Context;
import android.content.Intent;

import de.peldevel.apk.donator.license.LicenseHandler;
import de.peldevel.apk.donator.license.LicenseState;
import de.peldevel.apk.donator.license.LicenseStore;
import de.peldevel.apk.lightningwall.core.Settings;

public class LicenseChecker extends LicenseHandler {
    Context context;

	public LicenseChecker(Context context) {
    	super();
        this.context = context;
	}
	
    @Override
	protected void log(String s) {
	}
	
    @Override
    public void check(boolean s, boolean isInitial) {
		LicenseState l = new LicenseStore(context).load(true);
		Settings.setRunning(l.getStoredState());
		Settings.running = l.getState();
		Settings.running = Settings.running ? confirmActive(context) : confirmInactive(context);
		if (s && l.hasDonator()) {
			log("[DONATOR] init");
			String pkg = findDonatorPackage(context);
			// The broadcast is sent only when a non-empty package name is found.
			if (pkg.length() > 0) {
				log("[DONATOR] send broadcast");
				Intent rl = new Intent();
				rl.setPackage(pkg);
				rl.setAction("de.peldevel.apk.action.LICENSE");
				rl.putExtra("pkg", context.getPackageName());
				rl.putExtra("ver", 215);
				// "now" is true whenever the app is not running, and "arl" only on the initial
				// check while not running. Example: an initial check that is not running sends
				// now=true and arl=true.
				rl.putExtra("now", !Settings.running);
				rl.putExtra("arl", isInitial && !Settings.running);
				context.sendBroadcast(rl);
			}
			log("[DONATOR] done");
		}
    }
}
