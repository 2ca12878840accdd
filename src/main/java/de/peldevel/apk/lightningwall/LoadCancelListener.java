package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
    final PackageLoadTask task;

    LoadCancelListener(PackageLoadTask paramPackageLoadTask) {
        this.task = paramPackageLoadTask;
    }

    /**
     * Dismisses the loading dialog, then ends the whole process with System.exit.
     */
    public void onCancel(DialogInterface paramDialogInterface) {
        try {
            this.task.owner.loadingDialog.dismiss();
        } catch (Exception localException) {
        }
        System.exit(0);
        this.task.owner.finish();
    }
}
