/*
 * Hands the clicked view and constant 512, the highest of the sibling values, to toggleRx on the
 * stored Details.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 512 to Details.toggleRx.
 */
class RxOvpnClickListener implements View.OnClickListener {
	final Details details;
	
	RxOvpnClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 512);
	}
}
