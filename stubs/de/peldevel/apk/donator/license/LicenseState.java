/*
 * Stand-in for the donation licence library (not served): the state of a refused licence.
 */
package de.peldevel.apk.donator.license;

public class LicenseState {
	public boolean getState() {
		return false;
	}

	public boolean getStoredState() {
		return false;
	}

	public boolean hasDonator() {
		return false;
	}
}
