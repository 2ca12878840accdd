/*
 * Hands the clicked view and constant 8 to toggleRx; the view is passed along unchanged with the
 * fixed value.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 8 to Details.toggleRx.
 */
class RxWnetClickListener implements View.OnClickListener {
	final Details details;
	
	RxWnetClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 8);
	}
}
