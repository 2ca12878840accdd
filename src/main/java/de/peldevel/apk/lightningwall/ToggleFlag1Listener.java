package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 1 to Details.toggleFlag.
 */
class ToggleFlag1Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag1Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 1);
	}
}
