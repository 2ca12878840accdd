/*
 * Thin static wrapper that hooks any method or constructor Member with the given callback through
 * XposedBridge.
 */
package de.peldevel.apk.xposed.hook;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Member;

public class HookHelper {
    public static void hookMethod(Member member, XC_MethodHook callback) {
        XposedBridge.hookMethod(member, callback);
    }
}
