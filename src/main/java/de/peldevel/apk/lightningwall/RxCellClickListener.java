/*
 * Hands the clicked view and constant 2 to toggleRx; each sibling listener sends a different power
 * of two.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 2 to Details.toggleRx.
 */
class RxCellClickListener implements View.OnClickListener {
	final Details details;
	
	RxCellClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleRx(v, 2);
	}
}
