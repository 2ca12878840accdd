/*
 * Hands the clicked view and constant 256 to toggleRx; the sibling listeners together cover 1
 * through 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 256 to Details.toggleRx.
 */
class RxWmaxClickListener implements View.OnClickListener {
	final Details details;
	
	RxWmaxClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 256);
	}
}
