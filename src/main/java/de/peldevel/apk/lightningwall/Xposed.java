/*
 * Entry points called by the Xposed framework: initZygote once when the zygote starts,
 * handleLoadPackage once for each loaded package. State lives in static fields, so every hook
 * object, each handed this instance, reads the same seed and the same cached service. Each hook is
 * registered in its own try block, so a missing class or method only logs and never stops the
 * remaining registrations.
 */
package de.peldevel.apk.lightningwall;

import android.net.NetworkInfo;
import android.os.Build;
import android.os.Message;

import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.help.Xvarious;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.FileDescriptor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketImpl;

/**
 * The system side of the module. In the zygote it picks the seed shared by every process and
 * hooks the socket calls; in the system server it sets up Bootstrap and NetFilter and hooks the
 * network state changes; in the app it hands the app the seed.
 */
public class Xposed implements IXposedHookZygoteInit, IXposedHookLoadPackage {
    /**
     * Read once at class load; decides below which socket methods are hooked on this platform.
     */
    static int apiLevel = Build.VERSION.SDK_INT;
    /**
     * Cached service connection, filled lazily by the hooks and reused after that.
     */
    static XposedClient remoteService = null;
    /**
     * Set in initZygote; processes forked from the zygote inherit it, and the app gets it through
     * the getRND replacement.
     */
    static long randomSeed = 0;
    // field names read by WifiStateChangeHook
    static final String contextFieldName = "mContext";
    static final String wifiStateFieldName = "mWifiState";
    final String systemServiceManagerClassName = "com.android.server.SystemServiceManager";

    @Override
    public void initZygote(IXposedHookZygoteInit.StartupParam startupParam) {
        // Drawn before any hook is placed, so every later reader sees a set value.
        randomSeed = Xvarious.getRND();
        try {
            // Up to M (API 23) outgoing connects are hooked at IoBridge.connect, which takes a
            // file descriptor; later releases hook PlainSocketImpl.socketConnect, whose parameters
            // differ.
            if (apiLevel <= Build.VERSION_CODES.M) {
                XposedHelpers.findAndHookMethod("libcore.io.IoBridge", null, "connect", FileDescriptor.class, InetAddress.class, int.class, new OutgoingConnectionHook(this));
            } else {
                XposedHelpers.findAndHookMethod("java.net.PlainSocketImpl", null, "socketConnect", InetAddress.class, int.class, int.class, new OutgoingConnectionHook(this));
            }
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
        try {
            // Same split for incoming connections; both branches hand the hook the same four field
            // names.
            if (apiLevel <= Build.VERSION_CODES.M) {
                XposedHelpers.findAndHookMethod("java.net.PlainSocketImpl", null, "accept", SocketImpl.class, new IncomingConnectionHook(this, "impl", "address", "port", "localport"));
            } else {
                XposedHelpers.findAndHookMethod(ServerSocket.class, "implAccept", Socket.class, new IncomingConnectionHook(this, "impl", "address", "port", "localport"));
            }
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // No return follows this block; the app's package is not android, so the check below
        // returns for it.
        if (lpparam.packageName.equals(Settings.basePackage)) {
            // the app's calls to the service carry this boot's seed
            try {
                XposedHelpers.findAndHookMethod(Xvarious.class.getName(), lpparam.classLoader, "getRND", XC_MethodReplacement.returnConstant(Long.valueOf(randomSeed)));
            } catch (Throwable t) {
                XposedBridge.log(t);
            }
        }
        // Everything below runs only in the system server process, which loads as package android.
        if (!lpparam.packageName.equals("android")) {
            return;
        }
        ClassLoader loader = lpparam.classLoader;
        try {
            // Both listeners go on createSystemContext inside one try, so if the first
            // registration throws, the second is skipped.
            XposedHelpers.findAndHookMethod("com.android.server.SystemServer", loader, "createSystemContext", new XposedBeforeHookListener(this));
            XposedHelpers.findAndHookMethod("com.android.server.SystemServer", loader, "createSystemContext", new XposedAfterHookListener(this));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
        try {
            // Vpn.updateState(DetailedState, String) feeds VpnStateHook, which reads argument 0 as
            // the state.
            XposedHelpers.findAndHookMethod("com.android.server.connectivity.Vpn", loader, "updateState", NetworkInfo.DetailedState.class, String.class, new VpnStateHook(this));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
        try {
            // State.enter is the base class method, so this hook is called for every state entered
            // by any machine using that class.
            XposedHelpers.findAndHookMethod("com.android.internal.util.State", loader, "enter", new WifiStateChangeHook(this));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
        try {
            // jniReset(String) feeds VpnResetHook, which acts after the method returns.
            XposedHelpers.findAndHookMethod("com.android.server.connectivity.Vpn", loader, "jniReset", String.class, new VpnResetHook(this));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
        try {
            // The nested handler class is named with $ as the class loader expects.
            XposedHelpers.findAndHookMethod("com.android.server.ConnectivityService$NetworkStateTrackerHandler", loader, "handleMessage", Message.class, new ConnectivityMessageHook(this));
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
