package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 1 to Details.setMode.
 */
class SetMode1Listener implements View.OnClickListener {
	final Details details;
	
	SetMode1Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 1);
	}
}
