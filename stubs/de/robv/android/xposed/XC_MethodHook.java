// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
	/**
	 * Takes no priority; Xposed's default constructor gives priority 50, which orders callbacks.
	 */
	public XC_MethodHook() {
	}

	protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
	}

	protected void afterHookedMethod(MethodHookParam param) throws Throwable {
	}

	void callBefore(MethodHookParam param) throws Throwable {
		beforeHookedMethod(param);
	}

	void callAfter(MethodHookParam param) throws Throwable {
		afterHookedMethod(param);
	}

	public static class MethodHookParam {
		public Member method;
		public Object thisObject;
		public Object[] args;
		private Object result = null;
		private Throwable throwable = null;
		boolean decided = false;

		public Object getResult() {
			return result;
		}

		public void setResult(Object result) {
			this.result = result;
			this.throwable = null;
			this.decided = true;
		}

		public Throwable getThrowable() {
			return throwable;
		}

		public boolean hasThrowable() {
			return throwable != null;
		}

		public void setThrowable(Throwable throwable) {
			this.throwable = throwable;
			this.result = null;
			this.decided = true;
		}
	}
}
