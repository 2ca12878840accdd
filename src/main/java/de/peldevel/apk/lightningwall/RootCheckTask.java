/*
 * Checks for root on a background thread by starting su, making it echo a marker to stderr and
 * exit, and counting the check as passed only if the exit code is 0 and the marker line comes
 * back. onPreExecute shows a cancelable indeterminate progress dialog stored on Settings,
 * doInBackground runs checkRoot, and onPostExecute dismisses that dialog and shows a success or
 * failure toast. Settings.process and Settings.progressDialog are shared with
 * RootCheckCancelListener, which can kill the process while the check is still running.
 */
package de.peldevel.apk.lightningwall;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import de.peldevel.apk.common.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;

class RootCheckTask extends AsyncTask<Void, Void, Boolean>
{

  final Settings settings;

  RootCheckTask(Settings settings)
  {

    this.settings = settings;

  }

  /**
   * Returns false on any exception, including when su cannot be started at all, and that includes
   * a cancel that clears settings.process mid-check.
   */
  protected Boolean checkRoot(Void... args)
  {

    boolean success = false;

    try
    {
      try
      {

        // Kills a process left over from an earlier run; when there is none, the null throws and
        // is ignored.
        settings.process.destroy();

      }
      catch(Throwable e)
      {
      }

      settings.process = Runtime.getRuntime().exec("su");

      final DataOutputStream processOutputStream = new DataOutputStream(settings.process
          .getOutputStream());

      final BufferedReader processErrorStream = new BufferedReader(new InputStreamReader(
          settings.process.getErrorStream()));

      final String lineSeparator = System.getProperty("line.separator");

      processOutputStream.writeBytes("echo checka >&2 " + lineSeparator);

      // exit $? makes the shell exit with the echo's status, so a failed echo gives a non-zero
      // exit value.
      processOutputStream.writeBytes("exit $? " + lineSeparator);

      // flush commands

      processOutputStream.flush();

      // wait for process

      settings.process.waitFor();

      boolean exitedOkay = settings.process.exitValue() == 0;

      boolean hadResult = false;

      while(true)
      {

        // Reads stderr until end of stream, which is reached once the process has exited; stdout
        // is not read.
        String line = processErrorStream.readLine();

        if(null == line)
        {

          break;

        }

        // Only an exact "checka" line counts; the trailing space before the separator is not
        // echoed.
        if(line.equals("checka"))
        {

          hadResult = true;

        }

      }

      // A zero exit alone is not enough: without the marker line the check fails.
      if(! hadResult)
      {

        exitedOkay = false;

      }

      try
      {

        settings.process.destroy();

      }
      catch(Throwable e)
      {
      }

      settings.process = null;

      // Delays the result by 1234 ms, so onPostExecute and the toast come at least that long after
      // the process ends.
      Thread.sleep(1234L);

      success = exitedOkay;

    }
    catch(Exception e)
    {

      // without root -> caught exception

    }

    return success;

  }

  /**
   * success is unboxed here; checkRoot never returns null, because it boxes a primitive boolean.
   */
  protected void showRootResult(Boolean success)
  {

    // close progress dialog

    try
    {

      settings.progressDialog.dismiss();

    }
    catch(Exception e)
    {
    }

    // show result

    if(! success)
    {

      DeviceInfo.showToast(settings.context, settings.context.getString(R.string.settings_check_root_fail));

    }
    else
    {

      DeviceInfo.showToast(settings.context, settings.context.getString(R.string.settings_check_root_okay));

    }

  }

  @Override
  protected Boolean doInBackground(Void... params)
  {

    return checkRoot(params);

  }

  @Override
  protected void onPostExecute(Boolean result)
  {

    showRootResult(result);

  }

  @Override
  protected void onPreExecute()
  {

    // close old progress

    try
    {

      settings.progressDialog.dismiss();

    }
    catch(Exception e)
    {
    }

    // Each run replaces any earlier dialog, and the cancel listener is bound to this task.
    settings.progressDialog = new ProgressDialog(settings.context);

    settings.progressDialog.setOnCancelListener(new RootCheckCancelListener(this));

    settings.progressDialog.setMessage(settings.getString(R.string.settings_check_root_runs));

    // hide progress number and percent

    if(DeviceInfo.getSdkVersion() >= 11)
    {

      // The setters are looked up and invoked by reflection with a null argument; any lookup or
      // invoke failure just leaves the default labels.
      try
      {

        settings.progressDialog.getClass()
            .getMethod("setProgressNumberFormat", new Class[] { String.class })
            .invoke(settings.progressDialog, new Object[] { null });

        settings.progressDialog.getClass()
            .getMethod("setProgressPercentFormat", new Class[] { NumberFormat.class })
            .invoke(settings.progressDialog, new Object[] { null });

      }
      catch(Throwable e)
      {
      }

    }

    // indeterminate progress

    try
    {

      // A failure while configuring or showing the dialog is swallowed, and the check still runs
      // without a visible dialog.
      settings.progressDialog.setIndeterminate(true);

      // linear progress bar

      settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

      // cancelable

      settings.progressDialog.setCancelable(true);

      // show

      settings.progressDialog.show();

    }
    catch(Throwable e)
    {
    }

  }

}
