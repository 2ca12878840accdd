package de.peldevel.apk.lightningwall;

/**
 * Passes a connectivity event to the service off the hooked handler's thread: update is the VPN
 * state given, changed whether it is to be used (else the last one is kept).
 */
class EventsRunner implements Runnable {
    final ConnectivityMessageHook hook;
    final boolean update;
    final boolean changed;

    EventsRunner(ConnectivityMessageHook hook, boolean update, boolean changed) {
        this.hook = hook;
        this.update = update;
        this.changed = changed;
    }

    public void run() {
        try {
            Xposed.remoteService.setFlagsFor(Xposed.randomSeed, this.update, this.changed);
        } catch (Throwable t) {
        }
    }
}
