/*
 * Runnable that carries one event's values; run reads Xposed.remoteService only when it executes,
 * so if the service is null then, the call throws and the event is dropped.
 */
package de.peldevel.apk.lightningwall;

/**
 * Passes a connectivity event to the service off the hooked handler's thread: vpnUp is the VPN
 * state given, useGiven whether it is to be used (else the last one is kept).
 */
class EventsRunner implements Runnable {
    final ConnectivityMessageHook hook;
    final boolean vpnUp;
    final boolean useGiven;

    EventsRunner(ConnectivityMessageHook hook, boolean vpnUp, boolean useGiven) {
        this.hook = hook;
        this.vpnUp = vpnUp;
        this.useGiven = useGiven;
    }

    public void run() {
        try {
            Xposed.remoteService.setFlagsFor(Xposed.randomSeed, this.vpnUp, this.useGiven);
        } catch (Throwable t) {
        }
    }
}
