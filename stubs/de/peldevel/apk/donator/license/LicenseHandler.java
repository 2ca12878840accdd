/*
 * Stand-in for the donation licence library (not served). It always refuses: no donator is ever
 * confirmed, so the app's check leaves Settings.running false.
 */
package de.peldevel.apk.donator.license;

import android.content.Context;

public abstract class LicenseHandler {
	protected void log(String s) {
	}

	public abstract void check(boolean s, boolean isInitial);

	protected boolean confirmActive(Context context) {
		return false;
	}

	protected boolean confirmInactive(Context context) {
		return false;
	}

	protected String findDonatorPackage(Context context) {
		return "";
	}
}
