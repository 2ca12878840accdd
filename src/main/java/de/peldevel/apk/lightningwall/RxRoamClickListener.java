/*
 * Hands the clicked view and constant 1, the lowest of the sibling values, to toggleRx on the
 * stored Details.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 1 to Details.toggleRx.
 */
class RxRoamClickListener implements View.OnClickListener {
	final Details details;
	
	RxRoamClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 1);
	}
}
