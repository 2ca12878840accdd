package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 16 to Details.setMode.
 */
class SetMode16Listener implements View.OnClickListener {
	final Details details;
	
	SetMode16Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 16);
	}
}
