package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 8 to Details.setMode.
 */
class SetMode8Listener implements View.OnClickListener {
	final Details details;
	
	SetMode8Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 8);
	}
}
