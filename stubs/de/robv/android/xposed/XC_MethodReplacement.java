// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
package de.robv.android.xposed;

public abstract class XC_MethodReplacement extends XC_MethodHook {
	@Override
	protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
		// A throw escapes here; Xposed makes it the throwable.
		param.setResult(replaceHookedMethod(param));
	}

	protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;

	public static XC_MethodReplacement returnConstant(final Object result) {
		return new XC_MethodReplacement() {
			@Override
			protected Object replaceHookedMethod(MethodHookParam param) {
				return result;
			}
		};
	}
}
