package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes the fixed bit 32 to Details.toggleFlag.
 */
class ToggleFlag32Listener implements View.OnClickListener {
	final Details details;
	
	ToggleFlag32Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.toggleFlag(v, 32);
	}
}
