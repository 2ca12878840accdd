/*
 * Stand-in for the donation licence library (not served): the stored state is always refused.
 */
package de.peldevel.apk.donator.license;

import android.content.Context;

public class LicenseStore {
	public LicenseStore(Context context) {
	}

	public LicenseState load(boolean refresh) {
		return new LicenseState();
	}
}
