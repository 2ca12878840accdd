package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 8 to Details.toggleFlag.
 */
class ToggleFlag8Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag8Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 8);
	}
}
