package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes option 1 to selectOption; the view is unused.
 */
class SelectOption1Listener implements View.OnClickListener {
	final Details details;
	
	SelectOption1Listener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.selectOption(1);
	}
}
