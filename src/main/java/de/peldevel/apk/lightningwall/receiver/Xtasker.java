/*
 * Forwards Settings.taskerAction broadcasts to TaskerNotifier.sendTaskerIntent with the connection
 * details taken from the extras.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.peldevel.apk.lightningwall.core.Settings;

public class Xtasker
  extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      if (intent.getAction().equals(Settings.taskerAction))
      {
                Bundle args = intent.getExtras();
                // Missing int or boolean keys read as 0 or false; a missing action or extras
                // bundle throws, and the exception is ignored.
                de.peldevel.apk.lightningwall.TaskerNotifier.sendTaskerIntent(context, args.getString("name"), args.getString("host"), args.getInt("remport"), args.getInt("locport"), args.getBoolean("dirin"), args.getBoolean("allow"));
      }
    }
    catch (Exception ignored)
    {}
  }
}
