/*
 * Hands the clicked view and constant 128 to toggleRx; sibling listeners cover the other powers of
 * two from 1 to 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 128 to Details.toggleRx.
 */
class RxEnetClickListener implements View.OnClickListener {
	final Details details;
	
	RxEnetClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 128);
	}
}
