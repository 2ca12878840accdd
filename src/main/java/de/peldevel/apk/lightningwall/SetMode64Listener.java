package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 64 to Details.setMode.
 */
class SetMode64Listener implements View.OnClickListener {
	final Details details;
	
	SetMode64Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 64);
	}
}
