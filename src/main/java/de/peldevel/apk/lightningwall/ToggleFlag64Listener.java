package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 64 to Details.toggleFlag.
 */
class ToggleFlag64Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag64Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 64);
	}
}
