/*
 * Runs when the package-loading progress dialog is cancelled. It dismisses that dialog, ignoring
 * any failure, and then ends the whole process with System.exit(0).
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
    final PackageLoadTask task;

    LoadCancelListener(PackageLoadTask task) {
        this.task = task;
    }

    public void onCancel(DialogInterface dialog) {
        try {
            this.task.owner.loadingDialog.dismiss();
        } catch (Exception e) {
        }
        System.exit(0);
        this.task.owner.finish();
    }
}
