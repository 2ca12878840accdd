/*
 * Hands the clicked view and constant 32 to toggleRx; no state is kept apart from the Details
 * reference.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 32 to Details.toggleRx.
 */
class RxTethClickListener implements View.OnClickListener {
	final Details details;
	
	RxTethClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 32);
	}
}
