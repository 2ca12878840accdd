package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 256 to Details.toggleFlag.
 */
class ToggleFlag256Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag256Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 256);
	}
}
