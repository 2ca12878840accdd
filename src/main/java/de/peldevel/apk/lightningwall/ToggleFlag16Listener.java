package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 16 to Details.toggleFlag.
 */
class ToggleFlag16Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag16Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 16);
	}
}
