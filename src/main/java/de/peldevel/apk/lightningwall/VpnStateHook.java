/*
 * Runs before the hooked state update, reads its first argument as a DetailedState, and turns
 * CONNECTED into setFlagsFor(seed, true, true) and DISCONNECTED into setFlagsFor(seed, false,
 * true) on the shared service.
 */
package de.peldevel.apk.lightningwall;

import android.net.NetworkInfo;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

/**
 * Reports the VPN's connect and disconnect to the service before the new state is applied.
 */
class VpnStateHook extends BaseMethodHook
{

  final Xposed xposed;

  VpnStateHook(Xposed xposed)
  {

    this.xposed = xposed;

  }

  @Override
  protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param)
  {

    // A missing or wrongly typed first argument leaves this null instead of failing the hook; the
    // null case is handled below.
    NetworkInfo.DetailedState detailedState = null;

    try
    {

      detailedState = (NetworkInfo.DetailedState) param.args[0];

    }
    catch(Throwable e2)
    {
    }

    // Any exception in this block is swallowed by the catch below, so the hooked update still runs
    // even when the service call fails.
    try
    {

      if(null == detailedState)
      {

        // A null state is mapped to SCANNING, which falls into default and is ignored; switching
        // on a null enum would throw.
        detailedState = NetworkInfo.DetailedState.SCANNING;

      }

      // Only CONNECTED and DISCONNECTED notify the service; every other state is ignored.
      switch(detailedState)
      {

        case CONNECTED:

          // Looked up lazily and kept in the static field, so later calls in the same process
          // reuse the same connection.
          if(null == Xposed.remoteService)
          {

            Xposed.remoteService = TaskerBridgeLocator.getService();

          }

          Xposed.remoteService.setFlagsFor(Xposed.randomSeed, true, true);

          break;

        case DISCONNECTED:

          if(null == Xposed.remoteService)
          {

            Xposed.remoteService = TaskerBridgeLocator.getService();

          }

          Xposed.remoteService.setFlagsFor(Xposed.randomSeed, false, true);

          break;

        default:

          break;

      }

    }
    catch(Throwable e)
    {
    }

  }

}
