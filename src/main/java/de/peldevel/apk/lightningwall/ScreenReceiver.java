package de.peldevel.apk.lightningwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change, the service re-evaluates the network state, keeping the last VPN
 * state.
 */
class ScreenReceiver extends BroadcastReceiver {
    final NetFilter netFilter;

    ScreenReceiver(NetFilter netFilter) {
        this.netFilter = netFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.netFilter.setFlagsFor(Bootstrap.seed, false, false);
    }
}
