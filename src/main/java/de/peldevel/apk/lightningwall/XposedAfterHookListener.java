/*
 * Uses the current thread's context class loader both to resolve the target class, without
 * initialising it, and to build the NetFilterStartHook that handles the constructor. Any failure,
 * such as a missing class or constructor, is swallowed and leaves the constructor unhooked.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;

import de.peldevel.apk.xposed.hook.HookHelper;
import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

/**
 * After the hooked method returns, hooks the Context constructor of the class named by
 * outer.systemServiceManagerClassName.
 */
class XposedAfterHookListener extends BaseMethodHook {
    final Xposed outer;

    XposedAfterHookListener(Xposed context) {
        super();
        this.outer = context;
    }

    @Override
    protected void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            HookHelper.hookMethod(
                    Class.forName(outer.systemServiceManagerClassName, false, loader).getDeclaredConstructor(Context.class),
                    new NetFilterStartHook(this, loader)
            );
        } catch (Throwable t) {
        }
    }
}
