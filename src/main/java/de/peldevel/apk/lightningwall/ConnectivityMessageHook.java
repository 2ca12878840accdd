/*
 * Runs after a hooked method whose first argument is expected to be an android.os.Message, and
 * turns the message into a pair of flags, changed and update. When the remote service is not
 * trusted, it hands those flags to an EventsRunner on a new thread. Xposed.remoteService is static
 * state shared with other hooks, and it is looked up only while it is null.
 */
package de.peldevel.apk.lightningwall;

import android.os.Message;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

class ConnectivityMessageHook extends BaseMethodHook
{

  final Xposed xposed;

  ConnectivityMessageHook(Xposed xposed)
  {

    this.xposed = xposed;

  }

  @Override
  protected void afterHookedMethod(XC_MethodHook.MethodHookParam param)
  {

    try
    {

      boolean update = false;

      boolean changed = true;

      if(null == Xposed.remoteService)
      {

        Xposed.remoteService = TaskerBridgeLocator.getService();

      }

      // On SDK 20 and below no message is read, so every call keeps changed true and update false.
      if(DeviceInfo.getSdkVersion() > 20)
      {

        // -1 stays when the argument is missing or not a Message, and it falls to the default
        // case.
        int what = - 1;

        try
        {

          Message msg = (Message) param.args[0];

          what = msg.what;

        }
        catch(Throwable e)
        {
        }

        // Worked cases: 69636 gives changed true and update false, 528389 gives both true, and any
        // other code, including -1, clears both.
        switch(what)
        {

          case 69636:

            changed = true;

            update = false;

            break;

          case 528389:

            changed = true;

            update = true;

            break;

          default:

            changed = false;

            update = false;

            break;

        }

      }

      // If the lookup left the service null, this call throws, the outer catch swallows it, and no
      // thread starts.
      if(! Xposed.remoteService.isTrusted())
      {

        new Thread(new EventsRunner(this, update, changed)).start();

      }

    }
    catch(Throwable e2)
    {
    }

  }

}
