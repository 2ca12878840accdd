// Stand-in for the Xposed framework API, which is not served: only the members this app calls.
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
	void initZygote(StartupParam startupParam) throws Throwable;

	class StartupParam {
	}
}
