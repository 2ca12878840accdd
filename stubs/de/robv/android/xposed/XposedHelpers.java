// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
package de.robv.android.xposed;

import java.lang.reflect.Method;

public final class XposedHelpers {
	private XposedHelpers() {
	}

	public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className, false, classLoader);
		} catch (ClassNotFoundException e) {
			// Xposed throws its own XposedHelpers.ClassNotFoundError here.
			throw new NoClassDefFoundError(className);
		}
		findAndHookMethod(clazz, methodName, parameterTypesAndCallback);
	}

	public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
		if (parameterTypesAndCallback.length == 0 || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
			throw new IllegalArgumentException("no callback defined");
		}
		XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
		Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
		for (int i = 0; i < types.length; i++) {
			Object type = parameterTypesAndCallback[i];
			try {
				// String types go straight to Class.forName, so primitive names such as int fail,
				// unlike Xposed.
				types[i] = type instanceof Class ? (Class<?>) type : Class.forName((String) type, false, clazz.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError((String) type);
			}
		}
		Method method;
		try {
			method = clazz.getDeclaredMethod(methodName, types);
		} catch (NoSuchMethodException e) {
			throw new NoSuchMethodError(clazz.getName() + "#" + methodName);
		}
		XposedBridge.hookMethod(method, callback);
	}
}
