/*
 * Gives the module's hooks a common type over XC_MethodHook, which keeps its default priority.
 */
package de.peldevel.apk.xposed.helper;

import de.robv.android.xposed.XC_MethodHook;

/**
 * Base class of the module's hooks; subclasses override beforeHookedMethod or afterHookedMethod.
 */
public abstract class BaseMethodHook extends XC_MethodHook {
    public BaseMethodHook() {
        super();
    }
}
