/*
 * Blocks the thread it runs on, calling NetFilter.registerReceivers once a second until it returns
 * true, then logs with a timestamp when verbose is set.
 */
package de.peldevel.apk.lightningwall;

import de.peldevel.apk.common.util.DeviceInfo;

/**
 * Retries registerReceivers until it succeeds, once a second.
 */
class RegisterReceiversRunnable implements Runnable {
    final NetFilter netFilter;
    final boolean verbose;

    RegisterReceiversRunnable(NetFilter netFilter, boolean verbose) {
        this.netFilter = netFilter;
        this.verbose = verbose;
    }

    public void run() {
        while (!this.netFilter.registerReceivers()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the retries at once and also skips the success log.
                return;
            }
        }
        if (this.verbose) {
            this.netFilter.logWithTag(DeviceInfo.timestamp(), "Registered receivers");
        }
    }
}
