package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 4 to Details.setMode.
 */
class SetMode4Listener implements View.OnClickListener {
	final Details details;
	
	SetMode4Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 4);
	}
}
