package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 2 to Details.toggleFlag.
 */
class ToggleFlag2Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag2Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 2);
	}
}
