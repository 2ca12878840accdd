/*
 * Fetches a remote service binder through reflection and caches it as an XposedClient for later
 * calls. On a call with no cached client, it resolves a static lookup method on a class named at
 * runtime and asks it for the binder registered under Settings.userModulePrefix. It then relaxes
 * the thread's StrictMode policy and activates the client if it reports itself unregistered. Every
 * failure is swallowed, so callers must handle a null result.
 */
package de.peldevel.apk.lightningwall;

import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import de.peldevel.apk.lightningwall.core.Alphabet;

import java.lang.reflect.Method;

public class TaskerBridgeLocator {
    
    private static final Alphabet helper = new Alphabet();
    /**
     * The class and method names are built at class load by concatenating fields of an Alphabet
     * instance.
     */
    private static final String hostClassName = "" +
            helper.z +
            helper.m +
            helper.w +
            helper.i +
            helper.l +
            helper.r +
            helper.w +
            helper.A +
            helper.l +
            helper.h +
            helper.A +
            helper.T +
            helper.v +
            helper.i +
            helper.e +
            helper.r +
            helper.x +
            helper.v +
            helper.N +
            helper.z +
            helper.m +
            helper.z +
            helper.t +
            helper.v +
            helper.i;
    private static final String hostMethodName = "" +
            helper.t +
            helper.v +
            helper.g +
            helper.T +
            helper.v +
            helper.i +
            helper.e +
            helper.r +
            helper.x +
            helper.v;
    
    /**
     * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
     */
    private static XposedClient cachedService = null;

    public static XposedClient getService() {

        if (cachedService == null) {
            // look up the service binder by reflection
            try {
                Class<?> remoteClass = Class.forName(hostClassName);
                Method m = remoteClass.getDeclaredMethod(hostMethodName, new Class[] {String.class});
                m.setAccessible(true);
                // de.peldevel.apk.lightningwall.core.Settings.userModulePrefix is the lookup key.
                IBinder service = (IBinder) m.invoke(null, de.peldevel.apk.lightningwall.core.Settings.userModulePrefix);
                cachedService = IXserviceStub.asInterface(service);
            } catch (Throwable t) {
            }
        // This block and the activation below run only on calls where the cache was empty on
        // entry; the new policy keeps the current settings but permits disk and network access on
        // this thread.
        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .permitDiskReads()
                    .permitDiskWrites()
                    .permitNetwork()
                    .build());
        } catch (Throwable t) {
        }
            try {
                if (cachedService != null && ! cachedService.isRegistered()) {
                    cachedService.setActive(true);
                    if (de.peldevel.apk.lightningwall.core.Settings.taskerEnabled) {
                      Log.println(Log.INFO, "LightningWall", "configuration was empty");
                    }
                }
            } catch (Throwable t) {
            }
        }
        return cachedService;
    }
}
