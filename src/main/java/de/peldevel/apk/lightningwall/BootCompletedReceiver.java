/*
 * Receiver bound to the NetFilter it was built with; every broadcast it gets, whatever its action,
 * calls refreshAppLists on that instance.
 */
package de.peldevel.apk.lightningwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After boot, the app lists are rebuilt and broadcast again.
 */
class BootCompletedReceiver extends BroadcastReceiver {
    final NetFilter netFilter;

    BootCompletedReceiver(NetFilter netFilter) {
        this.netFilter = netFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.netFilter.refreshAppLists();
    }
}
