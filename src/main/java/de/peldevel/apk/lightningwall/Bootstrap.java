/*
 * Static holder for the module's state inside the system server. init copies the seed, class
 * loader and context, takes the data prefix from Main and builds the cache and log paths; until
 * init runs, those fields stay null or 0, and logWriter stays null after it too.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import de.peldevel.apk.lightningwall.core.Settings;

import java.io.File;
import java.io.PrintWriter;

/**
 * System-server side state of the module, set up by init before NetFilter is created. The file
 * paths are the app's own: the files Main writes and the cache folder of the app.
 */
class Bootstrap {
    static long seed = 0;
    static ClassLoader classLoader = null;
    static Context context = null;
    static final String appPackage = Settings.basePackage;
    static final int sdkVersion = Build.VERSION.SDK_INT;
    static String dataFilePrefix = null;
    static String cacheFilePrefix = null;
    static String logPath = null;
    static PrintWriter logWriter = null;
    static final Object lock = new Object();
    static final Object logLock = new Object();
    // reflection names: the system context, and the per-user broadcast
    static final String activityThreadClassName = "android.app.ActivityThread";
    static final String currentActivityThreadMethodName = "currentActivityThread";
    static final String contextFieldName = "mSystemContext";
    static final String userHandleClassName = "android.os.UserHandle";
    static final String allUsersFieldName = "ALL";
    static final String sendBroadcastAsUserMethodName = "sendBroadcastAsUser";

    /**
     * seed is the value every hook passes with its calls (Xposed.randomSeed).
     */
    static void init(long seed, ClassLoader loader, Context ctx) {
        Bootstrap.seed = seed;
        classLoader = loader;
        context = ctx;
        // The value is copied when init runs, so Main.dataFilePrefix must already be set; later
        // changes to it are not seen here.
        dataFilePrefix = Main.dataFilePrefix;
        // Built from the system data directory rather than from a context of the app, because this
        // runs in another process: with /data as that directory, it gives
        // /data/data/<appPackage>/cache/.
        cacheFilePrefix = Environment.getDataDirectory() + File.separator + "data" + File.separator
                + appPackage + File.separator + "cache" + File.separator;
        logPath = cacheFilePrefix + "LightningWall" + ".log";
    }
}
