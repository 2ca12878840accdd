package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 2 to Details.setMode.
 */
class SetMode2Listener implements View.OnClickListener {
	final Details details;
	
	SetMode2Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 2);
	}
}
