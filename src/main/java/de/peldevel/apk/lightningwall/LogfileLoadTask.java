/*
 * Background loader for the Logfile screen. onPreExecute sets loading and shows a cancelable
 * spinner, doInBackground reads the whole source into a string, and onPostExecute puts it into
 * tv_Log. The source is either iptables.log in the cache directory, after startIptablesLogging, or
 * the stream from openLogStream. The loading flag and loadTask on Logfile are shared with
 * LogfileCancelListener, which cancels this task from the dialog.
 */
package de.peldevel.apk.lightningwall;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the app log from the service, or the iptables capture when showIptables is set, into the
 * screen's text view while a progress dialog shows.
 */
class LogfileLoadTask extends AsyncTask<Void, Void, String>
{

  final Logfile logfile;

  LogfileLoadTask(Logfile logfile)
  {

    this.logfile = logfile;

  }

  @Override
  protected void onPreExecute()
  {

    logfile.loading = true;

    // Closes any dialog left from an earlier load before a new one is assigned to progressDialog.
    logfile.dismissProgress();

    try
    {

      logfile.progressDialog = new ProgressDialog(logfile.context);

      logfile.progressDialog.setMessage(logfile.getString(R.string.logfile_loading));

      logfile.progressDialog.setIndeterminate(true);

      logfile.progressDialog.setCancelable(true);

      // A back press reaches LogfileCancelListener, which cancels this task while loading is true.
      logfile.progressDialog.setOnCancelListener(new LogfileCancelListener(logfile));

      logfile.progressDialog.show();

    }
    catch(Throwable e)
    {
    }

  }

  @Override
  protected String doInBackground(Void... params)
  {

    InputStream in = null;

    try
    {

      if(logfile.showIptables)
      {

        // If this throws, the file is never opened and the task returns an empty string.
        logfile.startIptablesLogging();

        in = new FileInputStream(logfile.context.getCacheDir().getAbsolutePath() + File.separator + "iptables" + ".log");

      }
      else
      {

        in = logfile.openLogStream();

      }

    }
    catch(Exception e)
    {
    }

    // No stream (no service, no capture) gives an empty log.
    if(in == null)
    {

      return "";

    }

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try
    {

      byte[] buffer = new byte[8192];

      // Stops at end of stream, where read returns -1; a read of 0 bytes would also end the loop.
      for(int n; (n = in.read(buffer)) > 0;)
      {

        out.write(buffer, 0, n);

      }

      // A read error jumps past this to the return, which then carries the bytes copied so far.
      in.close();

    }
    catch(Exception e)
    {
    }

    // Bytes are decoded with the platform default charset.
    return out.toString();

  }

  @Override
  protected void onPostExecute(String result)
  {

    ((TextView) logfile.findViewById(R.id.tv_Log)).setText(result);

    logfile.dismissProgress();

    logfile.loading = false;

  }

  @Override
  protected void onCancelled()
  {

    // Runs instead of onPostExecute after cancel, so tv_Log keeps its previous text.
    logfile.dismissProgress();

    logfile.loading = false;

  }

}
