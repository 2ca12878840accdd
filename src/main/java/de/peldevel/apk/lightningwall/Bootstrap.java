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
    static long startTime = 0;
    static ClassLoader classLoader = null;
    static Context context = null;
    static final String appPackage = Settings.basePackage;
    static final int sdkVersion = Build.VERSION.SDK_INT;
    static String logFilePrefix = null;
    static String cacheFilePrefix = null;
    static String logPath = null;
    static PrintWriter logWriter = null;
    static final Object lock = new Object();
    static final Object logLock = new Object();
    // reflection names: the system context, and the per-user broadcast
    static final String configString = "android.app.ActivityThread";
    static final String lookupKeyA = "currentActivityThread";
    static final String contextFieldName = "mSystemContext";
    static final String lookupKeyB = "android.os.UserHandle";
    static final String eventFileName = "ALL";
    static final String loaderClassName = "sendBroadcastAsUser";

    /**
     * id is the seed every hook passes with its calls (Xposed.randomSeed).
     */
    static void init(long id, ClassLoader loader, Context ctx) {
        startTime = id;
        classLoader = loader;
        context = ctx;
        logFilePrefix = Main.dataFilePrefix;
        cacheFilePrefix = Environment.getDataDirectory() + File.separator + "data" + File.separator
                + appPackage + File.separator + "cache" + File.separator;
        logPath = cacheFilePrefix + "LightningWall" + ".log";
    }
}
