/*
 * Before the hooked method runs, calls Bootstrap.init with the shared Xposed.randomSeed and the
 * system class loader, once for each time the hook fires.
 */
package de.peldevel.apk.lightningwall;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

class XposedBeforeHookListener extends BaseMethodHook {
    final Xposed outer;

    XposedBeforeHookListener(Xposed context) {
        super();
        this.outer = context;
    }

    @Override
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        Bootstrap.init(Xposed.randomSeed, ClassLoader.getSystemClassLoader(), null);
    }
}
