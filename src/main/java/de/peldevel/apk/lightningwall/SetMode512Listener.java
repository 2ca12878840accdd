package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 512 to Details.setMode.
 */
class SetMode512Listener implements View.OnClickListener {
	final Details details;
	
	SetMode512Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 512);
	}
}
