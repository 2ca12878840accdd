/*
 * Xposed hook that, after the hooked method returns, stores its first argument as
 * Bootstrap.context, builds a NetFilter, publishes it as Xposed.remoteService and activates it.
 * Errors are logged through XposedBridge and never rethrown into the hooked code.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

/**
 * After the hooked constructor has received the system context, creates the service and hands it
 * to the hooks of this process.
 */
class NetFilterStartHook extends BaseMethodHook {
    final XposedAfterHookListener outer;
    final ClassLoader loader;

    NetFilterStartHook(XposedAfterHookListener outer, ClassLoader loader) {
        super();
        this.outer = outer;
        this.loader = loader;
    }

    @Override
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        try {
            // args[0] must be a Context; a cast failure lands in the catch and is logged.
            Bootstrap.context = (Context) param.args[0];
            NetFilter netFilter = new NetFilter();
            // Published before setActive, so code reading Xposed.remoteService finds this same
            // instance.
            Xposed.remoteService = netFilter;
            netFilter.setActive(true);
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
