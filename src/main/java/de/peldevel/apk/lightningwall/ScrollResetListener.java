/*
 * Every change of the list's scroll state resets Settings.lastUid to -1, dropping the row marked
 * when the list loaded. The scroll positions themselves are ignored.
 */
package de.peldevel.apk.lightningwall;

import android.widget.AbsListView;

import de.peldevel.apk.lightningwall.core.Settings;

class ScrollResetListener implements AbsListView.OnScrollListener {
    final Main owner;

    ScrollResetListener(Main owner) {
        this.owner = owner;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Settings.lastUid = -1;
    }
}
