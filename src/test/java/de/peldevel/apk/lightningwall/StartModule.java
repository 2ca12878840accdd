/*
 * Runs the Xposed module without a device. It prepares the app's folders and preferences, builds
 * the entry classes listed in src/main/assets/xposed_init, runs their zygote and package hooks for
 * android, and calls the hooked system-server start-up so the hooks create the remote service. It
 * then delivers a mobile-network message and a VPN state change and tries a connect from three
 * uids after each, printing whether each was denied, and finally loads the module into the app's
 * own package to print Main's hook checks. Hooked methods are called through call, which returns a
 * throwable instead of throwing.
 */
package de.peldevel.apk.lightningwall;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.server.SystemServer;
import com.android.server.SystemServiceManager;

import de.peldevel.apk.lightningwall.core.Settings;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Start example of the module, run by: mvn -q test -Dtest=StartModule. Does the framework's part
 * (module entries from assets/xposed_init, the system server's start-up) and then runs outgoing
 * connects through the recorded hook, on a mobile network and then on a VPN.
 */
@RunWith(RobolectricTestRunner.class)
public class StartModule {

    /**
     * Gives a package a fixed uid, maps that uid back to its name so a calling uid can be
     * resolved, and records txMask in Main.packagesTxCounts.
     */
    static void install(Context context, String pkg, String label, int uid, int txMask) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setNameForUid(uid, pkg);
        Main.packagesTxCounts.put(pkg, txMask);
    }

    /**
     * Hands one LoadPackageParam, using this class's loader, to every entry implementing
     * IXposedHookLoadPackage, in xposed_init order.
     */
    static void loadPackage(List<Object> entries, String pkg) throws Throwable {
        XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
        lp.packageName = pkg;
        lp.classLoader = StartModule.class.getClassLoader();
        for (Object entry : entries) {
            if (entry instanceof IXposedHookLoadPackage) {
                ((IXposedHookLoadPackage) entry).handleLoadPackage(lp);
            }
        }
    }

    /**
     * callHooked runs the recorded hooks around the member; any Throwable becomes the return
     * value, so callers tell a denied call by the type of the result.
     */
    static Object call(Member member, Object thisObject, Object... args) {
        try {
            return XposedBridge.callHooked(member, thisObject, args);
        } catch (Throwable t) {
            return t;
        }
    }

    /** outgoing connects from each app through the recorded hook */
    static void connects(String network) throws Exception {
        System.out.println("network: " + network);
        // The private socketConnect is reflected from java.net.PlainSocketImpl; the lookup throws
        // if the running JDK lacks that class or method.
        Method connect = Class.forName("java.net.PlainSocketImpl").getDeclaredMethod("socketConnect", InetAddress.class, int.class, int.class);
        // getByAddress only pairs the name with the four given bytes, so no name lookup happens.
        InetAddress address = InetAddress.getByAddress("example.org", new byte[] {93, (byte) 184, (byte) 216, 34});
        String[] apps = {"org.example.browser (TX blocked on mobile)", "org.example.mail (not blocked)", "org.example.notes (blocked, trusted)"};
        for (int i = 0; i < apps.length; i++) {
            // Uids 10201 to 10203 follow the install order in start(), so each connect is seen as
            // coming from the next app.
            ShadowBinder.setCallingUid(10201 + i);
            Object outcome = call(connect, null, address, 443, 0);
            // Only a SocketException counts as denied; any other result, including another
            // throwable, prints as having gone through.
            System.out.println("  " + apps[i] + ": " + (outcome instanceof SocketException ? "denied (SocketException from the hook)"
                    : "went through to the original connect"));
        }
    }

    @Test
    public void start() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        // the app's side: its folders, logging options, per-app TX masks (bit 2 = mobile) and trust
        new File(Main.dataFilePrefix).getParentFile().mkdirs();
        new File(Environment.getDataDirectory(), "data/" + Settings.basePackage + "/cache").mkdirs();
        // Logging switches and the conXX and netTX values 31|512, that is 543, are written before
        // any hook runs.
        context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("settings__logTX", true).putBoolean("settings__logOK", true).putBoolean("settings__logNO", true)
                .putBoolean("settings__logNS", true).putInt("settings__conXX", 31 | 512).putInt("settings__netTX", 31 | 512).commit();
        install(context, "org.example.browser", "Browser", 10201, 2);
        install(context, "org.example.mail", "Mail", 10202, 0);
        install(context, "org.example.notes", "Notes", 10203, 2);
        new PendingRunnable(null).run();
        // notes joins trustOkSet and both trust sets are saved before the hooks start.
        Main.trustOkSet.add("org.example.notes");
        Main.saveTrustOk();
        Main.saveTrustNo();

        // the framework: the module's entries, the zygote, then the system server's package
        List<Object> entries = new ArrayList<Object>();
        // The path is relative, so the run needs the project root as working directory; blank
        // lines are skipped and each named class needs an accessible no-argument constructor.
        for (String name : Files.readAllLines(new File("src/main/assets/xposed_init").toPath())) {
            if (name.trim().length() > 0) {
                entries.add(Class.forName(name.trim()).getDeclaredConstructor().newInstance());
            }
        }
        // Zygote hooks run for every entry before any package is loaded, then the android package
        // is loaded.
        for (Object entry : entries) {
            if (entry instanceof IXposedHookZygoteInit) {
                ((IXposedHookZygoteInit) entry).initZygote(new IXposedHookZygoteInit.StartupParam());
            }
        }
        loadPackage(entries, "android");
        // the system server's start-up: its context, then the service manager made with it
        call(SystemServer.class.getDeclaredMethod("createSystemContext"), null);
        call(SystemServiceManager.class.getConstructor(Context.class), null, context);
        System.out.println("service created: " + (Xposed.remoteService instanceof NetFilter));
        // Emptying the log here leaves only the connects that follow in the printed log.
        Xposed.remoteService.reset();

        // a mobile network comes up, as Android reports it: the connectivity handler's message (the
        // handler of older systems is not in this one, so its hook runs on a handler here)
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // dispatchMessage gets a ConnectivityMessageHook for each Xposed entry, so the message
        // below passes through it on a main-looper handler.
        Method dispatch = Handler.class.getDeclaredMethod("dispatchMessage", Message.class);
        for (Object entry : entries) {
            if (entry instanceof Xposed) {
                XposedBridge.hookMethod(dispatch, new ConnectivityMessageHook((Xposed) entry));
            }
        }
        call(dispatch, new Handler(Looper.getMainLooper()), Message.obtain(null, 69636));
        // Waits half a second after the message before the first connects.
        Thread.sleep(500);
        connects("mobile");

        // the VPN comes up: its own state change, through the recorded hook
        call(Class.forName("com.android.server.connectivity.Vpn").getDeclaredMethod("updateState", NetworkInfo.DetailedState.class, String.class),
                null, NetworkInfo.DetailedState.CONNECTED, "example");
        connects("VPN");
        System.out.println("log:");
        // The log is read back through getSignature.
        System.out.print(new String(Xposed.remoteService.getSignature()));

        // the app's own process: Xcheck answers Main's check
        loadPackage(entries, Settings.basePackage);
        // Each result prints as returned, or as the Throwable if the call failed.
        System.out.println("Main's check: enabled " + call(Main.class.getDeclaredMethod("checkXposedHook_enabled"), null)
                + ", version " + call(Main.class.getDeclaredMethod("checkXposedHook_version"), null) + " (current from 310)");
    }
}
