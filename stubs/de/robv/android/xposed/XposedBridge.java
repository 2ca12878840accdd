// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
// Hooks are recorded on the real Member; callHooked runs one call of a hooked member as the
// framework would.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class XposedBridge {
	private static final HashMap<Member, List<XC_MethodHook>> hooks = new HashMap<Member, List<XC_MethodHook>>();

	private XposedBridge() {
	}

	public static void log(String text) {
		Log.i("Xposed", text);
	}

	public static void log(Throwable t) {
		Log.e("Xposed", Log.getStackTraceString(t));
	}

	/**
	 * Returns nothing, skips Xposed's interface and abstract checks and adds duplicates, which
	 * then run twice; hooks run in add order, not by priority.
	 */
	public static void hookMethod(Member hookMethod, XC_MethodHook callback) {
		if (!(hookMethod instanceof Method) && !(hookMethod instanceof Constructor)) {
			throw new IllegalArgumentException("Only methods and constructors can be hooked: " + hookMethod);
		}
		synchronized (hooks) {
			List<XC_MethodHook> list = hooks.get(hookMethod);
			if (list == null) {
				list = new ArrayList<XC_MethodHook>();
				hooks.put(hookMethod, list);
			}
			list.add(callback);
		}
	}

	/**
	 * Runs one call of a hooked member: each before callback in turn until one decides the call
	 * with a result or throwable, the original unless decided, then the after callbacks that ran
	 * before, last first. A callback that throws is logged and skipped. Returns the result (the new
	 * object for a constructor) or throws the throwable.
	 */
	public static Object callHooked(Member method, Object thisObject, Object... args) throws Throwable {
		List<XC_MethodHook> callbacks;
		synchronized (hooks) {
			callbacks = new ArrayList<XC_MethodHook>(hooks.containsKey(method) ? hooks.get(method) : new ArrayList<XC_MethodHook>());
		}
		XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
		param.method = method;
		param.thisObject = thisObject;
		param.args = args;
		List<XC_MethodHook> ran = new ArrayList<XC_MethodHook>();
		for (XC_MethodHook callback : callbacks) {
			ran.add(0, callback);
			try {
				callback.callBefore(param);
			} catch (Throwable t) {
				// Unlike Xposed, which resets the result to null, what this callback set stays.
				log(t);
			}
			if (param.decided) break;
		}
		if (!param.decided) {
			try {
				param.setResult(invokeOriginal(method, param));
			} catch (InvocationTargetException e) {
				param.setThrowable(e.getCause());
			} catch (Throwable t) {
				param.setThrowable(t);
			}
		}
		for (XC_MethodHook callback : ran) {
			try {
				callback.callAfter(param);
			} catch (Throwable t) {
				// Xposed would restore the prior result or throwable here.
				log(t);
			}
		}
		if (param.hasThrowable()) {
			throw param.getThrowable();
		}
		return method instanceof Constructor ? param.thisObject : param.getResult();
	}

	private static Object invokeOriginal(Member method, XC_MethodHook.MethodHookParam param) throws Throwable {
		((AccessibleObject) method).setAccessible(true);
		if (method instanceof Constructor) {
			param.thisObject = ((Constructor) method).newInstance(param.args);
			return null;
		}
		return ((Method) method).invoke(param.thisObject, param.args);
	}
}
