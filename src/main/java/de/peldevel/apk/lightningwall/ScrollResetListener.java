package de.peldevel.apk.lightningwall;

import android.widget.AbsListView;

import de.peldevel.apk.lightningwall.core.Settings;

class ScrollResetListener implements AbsListView.OnScrollListener {
    final Main owner;

    ScrollResetListener(Main paramMain) {
        this.owner = paramMain;
    }

    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    /**
     * Any scroll state change resets Settings.lastUid to -1, the same reset a row tap does.
     */
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
        Settings.lastUid = -1;
    }
}
