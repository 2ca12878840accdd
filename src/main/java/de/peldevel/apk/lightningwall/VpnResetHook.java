/*
 * Runs after the hooked reset has returned and calls setFlagsFor with the shared seed and vpnUp
 * false.
 */
package de.peldevel.apk.lightningwall;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

/**
 * After every hooked reset, the service is told the network is disconnected.
 */
class VpnResetHook extends BaseMethodHook
{

  final Xposed xposed;

  VpnResetHook(Xposed xposed)
  {

    this.xposed = xposed;

  }

  @Override
  protected void afterHookedMethod(XC_MethodHook.MethodHookParam param)
  {

    try
    {

      // The connection is cached in the static Xposed.remoteService, shared with VpnStateHook; it
      // is looked up only when still null.
      if(null == Xposed.remoteService)
      {

        Xposed.remoteService = TaskerBridgeLocator.getService();

      }

      // Failures, including a service that cannot be reached, are ignored so the reset is never
      // interrupted.
      Xposed.remoteService.setFlagsFor(Xposed.randomSeed, false, true);

    }
    catch(Throwable e3)
    {
    }

  }

}
