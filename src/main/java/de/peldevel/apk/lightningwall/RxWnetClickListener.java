package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 8 to Details.setMode.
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
