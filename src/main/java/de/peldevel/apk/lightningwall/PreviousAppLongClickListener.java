/*
 * Forwards any long press on its view to the Details instance given at construction, whichever
 * view was pressed.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Long click passes -1 to selectOption and returns true to consume it.
 */
class PreviousAppLongClickListener implements View.OnLongClickListener {
	final Details details;
	
	PreviousAppLongClickListener(final Details details) {
		this.details = details;
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		details.selectOption(-1);
		return true;
	}
}
