package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 2 to Details.setMode.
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
