package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 4 to Details.toggleFlag.
 */
class ToggleFlag4Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag4Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 4);
	}
}
