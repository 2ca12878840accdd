/*
 * Writes the two shared count maps from Main, TX first and then RX, each as one serialized object
 * in its own file named from Main.dataFilePrefix. Only after both write attempts does it call
 * Main.reloadSettings, so the reload sees the new files.
 */
package de.peldevel.apk.lightningwall;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Saves the TX and RX maps that Details changed to the files loadPackageCounts reads, then asks
 * the hook to reload.
 */
class PendingRunnable implements Runnable {
    final Main owner;

    PendingRunnable(Main owner) {
        this.owner = owner;
    }

    public void run() {
        saveCounts(Main.packagesTxCounts, "packagesTX");
        saveCounts(Main.packagesRxCounts, "packagesRX");
        Main.reloadSettings();
    }

    /**
     * Errors while opening or writing are swallowed, so one failed file never stops the other save
     * or the reload that follows.
     */
    private void saveCounts(Object counts, String name) {
        Main.logIf("[packages] save: " + name, de.peldevel.apk.lightningwall.core.Settings.initialized);
        OutputStream outstream = null;
        try {
            outstream = new FileOutputStream(Main.dataFilePrefix + name);
            ObjectOutputStream writer = new ObjectOutputStream(outstream);
            writer.writeObject(counts);
            writer.close();
        } catch (Exception e) {
        }

        try {
            outstream.close();
        } catch (Exception e) {
        }
    }
}
