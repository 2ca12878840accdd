/*
 * Receiver bound to a NetFilter; every broadcast, whatever its action, calls setFlagsFor with
 * Bootstrap.seed, a VPN state of false and false for useGiven, as EventsRunner names them.
 */
package de.peldevel.apk.lightningwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change, the service re-evaluates the network state, keeping the last VPN
 * state.
 */
class ConnectivityChangeReceiver extends BroadcastReceiver {
    final NetFilter netFilter;

    ConnectivityChangeReceiver(NetFilter netFilter) {
        this.netFilter = netFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.netFilter.setFlagsFor(Bootstrap.seed, false, false);
    }
}
