/*
 * Hands the clicked view and constant 64 to toggleRx; sibling listeners use other distinct powers
 * of two up to 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 64 to Details.toggleRx.
 */
class RxBlueClickListener implements View.OnClickListener {
	final Details details;
	
	RxBlueClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 64);
	}
}
