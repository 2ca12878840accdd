/*
 * Hands the clicked view and constant 4 to toggleRx; each sibling listener sends its own single
 * power of two.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 4 to Details.toggleRx.
 */
class RxWifiClickListener implements View.OnClickListener {
	final Details details;
	
	RxWifiClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 4);
	}
}
