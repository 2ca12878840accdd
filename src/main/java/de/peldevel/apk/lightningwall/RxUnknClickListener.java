/*
 * Hands the clicked view and constant 16 to toggleRx; sibling listeners use the other powers of
 * two up to 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 16 to Details.toggleRx.
 */
class RxUnknClickListener implements View.OnClickListener {
	final Details details;
	
	RxUnknClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 16);
	}
}
