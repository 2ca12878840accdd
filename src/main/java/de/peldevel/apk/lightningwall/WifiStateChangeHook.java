package de.peldevel.apk.lightningwall;

import android.content.Context;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.peldevel.apk.xposed.helper.ReflectionUtil;
import de.robv.android.xposed.XC_MethodHook;

/**
 * Reads a state value after the hooked call and reports connect or disconnect to the service.
 */
class WifiStateChangeHook extends BaseMethodHook
{

  final Xposed xposed;

  WifiStateChangeHook(Xposed xposed)
  {

    this.xposed = xposed;

  }

  @Override
  protected void afterHookedMethod(XC_MethodHook.MethodHookParam param)
  {

    Context context = null;

    if(null == context)
    {

      try
      {

        // The context is taken first from the outer instance's field named by Xposed.contextFieldName,
        // then from the hooked object itself.
        Object stateMachine = ReflectionUtil.getOuterInstance(param.thisObject);

        context = (Context) ReflectionUtil.getFieldValue(stateMachine, Xposed.contextFieldName);

      }
      catch(Throwable e2)
      {
      }

    }

    try
    {

      if(null == context)
      {

        context = (Context) ReflectionUtil.getFieldValue(param.thisObject, Xposed.contextFieldName);

      }

    }
    catch(Throwable e2)
    {
    }

    int wifiState = - 1;

    try
    {

      // The state is read from the context's field named by Xposed.wifiStateFieldName; -1 means it
      // was unreadable and matches neither branch.
      wifiState = (Integer) ReflectionUtil.getFieldValue(context, Xposed.wifiStateFieldName);

    }
    catch(Throwable e3)
    {
    }

    try
    {

      // State 3 reports connected and state 0 reports disconnected; any other value sends nothing.
      if(wifiState == 3)
      {

        if(null == Xposed.remoteService)
        {

          Xposed.remoteService = TaskerBridgeLocator.getService();

        }

        Xposed.remoteService.setFlagsFor(Xposed.randomSeed, true, true);

      }

      if(wifiState == 0)
      {

        if(null == Xposed.remoteService)
        {

          Xposed.remoteService = TaskerBridgeLocator.getService();

        }

        Xposed.remoteService.setFlagsFor(Xposed.randomSeed, false, true);

      }

    }
    catch(Throwable e)
    {
    }

  }

}
