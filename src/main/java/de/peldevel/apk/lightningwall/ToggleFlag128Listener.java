package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 128 to Details.toggleFlag.
 */
class ToggleFlag128Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag128Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 128);
	}
}
