/*
 * Swipe-to-refresh handler for the Logfile screen that calls reloadLog and then clears the swipe
 * indicator.
 */
package de.peldevel.apk.lightningwall;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling the log down reloads it, then stops the spinner; the load task shows its own progress.
 */
class LogfileRefreshCallback implements SwipeRefreshLayout.OnRefreshListener {
	final Logfile logfile;
	final SwipeRefreshLayout swipeLayout;
	
	LogfileRefreshCallback(final Logfile logfile, final SwipeRefreshLayout swipeLayout) {
		this.logfile = logfile;
		this.swipeLayout = swipeLayout;
	}
	
	@Override
	public void onRefresh() {
		logfile.reloadLog();
		// Cleared as soon as reloadLog returns; the indicator does not wait for the loaded text.
		swipeLayout.setRefreshing(false);
	}
}
