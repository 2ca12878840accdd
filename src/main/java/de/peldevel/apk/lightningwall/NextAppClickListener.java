/*
 * Click handler bound to a Details screen that always forwards the same fixed value, 1.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Click passes option 1 to selectOption; the view is unused.
 */
class NextAppClickListener implements View.OnClickListener {
	final Details details;
	
	NextAppClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public void onClick(View v) {
		details.selectOption(1);
	}
}
