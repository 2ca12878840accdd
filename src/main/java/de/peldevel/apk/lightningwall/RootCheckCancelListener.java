/*
 * When the progress dialog is cancelled, dismisses it, kills the su process that RootCheckTask is
 * waiting on, and clears Settings.process.
 */
package de.peldevel.apk.lightningwall;

import android.content.DialogInterface;

class RootCheckCancelListener implements DialogInterface.OnCancelListener
{

  final RootCheckTask rootCheckTask;

  RootCheckCancelListener(RootCheckTask rootCheckTask)
  {

    this.rootCheckTask = rootCheckTask;

  }

  @Override
  public void onCancel(DialogInterface dialog)
  {

    try
    {

      rootCheckTask.settings.progressDialog.dismiss();

    }
    catch(Exception e)
    {
    }

    try
    {

      rootCheckTask.settings.process.destroy();

    }
    catch(Throwable e)
    {
    }

    // Cleared even when destroy threw, so no finished or dead process is left referenced.
    rootCheckTask.settings.process = null;

  }

}
