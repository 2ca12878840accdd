package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed mode 128 to Details.setMode.
 */
class SetMode128Listener implements View.OnClickListener {
	final Details details;
	
	SetMode128Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.setMode(v, 128);
	}
}
