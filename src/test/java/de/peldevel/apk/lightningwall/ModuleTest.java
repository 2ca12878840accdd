/*
 * Runs the module as the Xposed framework would, inside Robolectric. setUp installs three packages
 * with fixed uids and block masks, turns on every log flag, saves the trust lists, and then calls
 * startModule. startModule runs the zygote and system-server entries once per sandbox, then boots
 * the service again with the test's context. Each test calls recorded hooks through
 * XposedBridge.callHooked (socket connect, server accept, VPN, handler and network-state changes).
 * It reads the outcome from the exception that surfaces, the log held by Xposed.remoteService,
 * sent broadcasts or the snapshot file. Main's static maps and the static xposed are shared, so
 * every file must be written before startModule reads it.
 */
package de.peldevel.apk.lightningwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.internal.util.State;
import com.android.server.SystemServer;
import com.android.server.SystemServiceManager;
import com.android.server.connectivity.Vpn;

import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.net.AddressSets;
import de.peldevel.apk.lightningwall.core.net.NetAddress;
import de.peldevel.apk.lightningwall.help.Xvarious;
import de.peldevel.apk.xposed.helper.ReflectionUtil;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketImpl;
import java.net.SocketException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The module as the framework runs it: entries, the service made at start-up, the hooks' calls.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    /**
     * Uids of the three installed packages; denied and refused set them as the calling uid, and
     * the hooks map that uid back to a package.
     */
    static final int BLOCKED = 10101, TRUSTED = 10102, OPEN = 10103;
    /**
     * Set once per sandbox; the null check in startModule keeps the zygote and android entries
     * from running again for each test.
     */
    static Xposed xposed = null;
    Context context;

    static XC_LoadPackage.LoadPackageParam param(String pkg) {
        // The test's own class loader lets the hooks find the hooked classes on the test
        // classpath.
        XC_LoadPackage.LoadPackageParam lp = new XC_LoadPackage.LoadPackageParam();
        lp.packageName = pkg;
        lp.classLoader = ModuleTest.class.getClassLoader();
        return lp;
    }

    /**
     * The framework's part, once per sandbox: zygote, the system server's package and its start-up
     * call; each test then boots the service again with its own context.
     */
    static void startModule(Context context) throws Throwable {
        if (xposed == null) {
            xposed = new Xposed();
            xposed.initZygote(new IXposedHookZygoteInit.StartupParam());
            xposed.handleLoadPackage(param("android"));
            // Runs through call, so the hooked body's failure without a real system server is
            // swallowed while the hook's effect stays.
            call(SystemServer.class.getDeclaredMethod("createSystemContext"), null);
        }
        // Building SystemServiceManager through its hook boots the service with this context;
        // failures here propagate, unlike in call, so a broken start-up fails setUp.
        XposedBridge.callHooked(SystemServiceManager.class.getConstructor(Context.class), null, context);
    }

    /** A call of a hooked member; the original's own failure here (no system server) is ignored. */
    static void call(Member member, Object thisObject, Object... args) {
        // Every Throwable is swallowed, the hook's own included, so callers check the effect
        // afterwards rather than the result.
        try {
            XposedBridge.callHooked(member, thisObject, args);
        } catch (Throwable originalFailed) {
        }
    }

    static void install(Context context, String pkg, int uid, int blockedNets) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        // The label is the name after its first 12 characters: "org.example.blocked" gives
        // "blocked", the name the log lines show.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
        // Both the package and the uid-to-name mapping are needed, since the hook only knows the
        // calling uid.
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).setNameForUid(uid, pkg);
        // The same mask serves both directions; 0 blocks no network.
        Main.packagesTxCounts.put(pkg, blockedNets);
        Main.packagesRxCounts.put(pkg, blockedNets);
    }

    /** An outgoing connect of the uid to a public address, through the recorded hook. */
    static boolean denied(int uid) throws Exception {
        // The hook reads the caller through Binder, which the shadow answers with this uid.
        ShadowBinder.setCallingUid(uid);
        // Looked up by name because PlainSocketImpl is not public.
        Method connect = Class.forName("java.net.PlainSocketImpl").getDeclaredMethod("socketConnect", InetAddress.class, int.class, int.class);
        try {
            // A SocketException can only come from the hook refusing; any other Throwable means
            // the hooked body ran and failed without a real socket, which counts as allowed.
            XposedBridge.callHooked(connect, null, InetAddress.getByAddress("example.org", new byte[] {93, (byte) 184, (byte) 216, 34}), 443, 0);
        } catch (SocketException e) {
            return true;
        } catch (Throwable reachedTheOriginal) {
        }
        return false;
    }

    /** An incoming connection from a public address accepted for the uid, through the recorded hook. */
    static boolean refused(int uid) throws Exception {
        ShadowBinder.setCallingUid(uid);
        Socket socket = new Socket();
        // The address field is set on the socket's impl so the accepted socket appears to come
        // from a public address; its port stays 0, as the RX log line shows.
        Object impl = ReflectionUtil.getFieldValue(socket, "impl");
        Field address = SocketImpl.class.getDeclaredField("address");
        address.setAccessible(true);
        address.set(impl, InetAddress.getByAddress("example.org", new byte[] {93, (byte) 184, (byte) 216, 34}));
        try {
            // A fresh, unbound ServerSocket: its own failure is not a plain IOException, so only
            // the hook's refusal makes this return true.
            XposedBridge.callHooked(ServerSocket.class.getDeclaredMethod("implAccept", Socket.class), new ServerSocket(), socket);
        } catch (Throwable t) {
            // the hook's own refusal; the original's failure here (an unbound server) is another class
            return t.getClass() == IOException.class;
        }
        return false;
    }

    static void activeNetwork(Context context, int type) {
        // The type set here selects which bit of a package's mask the service applies.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Before
    public void setUp() throws Throwable {
        context = RuntimeEnvironment.getApplication();
        // the app's data folders, as the installer makes them
        new File(Main.dataFilePrefix).getParentFile().mkdirs();
        // The cache folder receives the LightningWall.tab snapshot when the ipta setting is on.
        new File(Environment.getDataDirectory(), "data/" + Settings.basePackage + "/cache").mkdirs();
        // With all four flags on, both allowed and denied connections reach the log that the log
        // tests read.
        context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE).edit()
                .putBoolean("settings__logTX", true).putBoolean("settings__logRX", true).putBoolean("settings__logNO", true).putBoolean("settings__logOK", true).commit();
        // blocked on unknown (16) and mobile (2) networks; the trusted one too, but it is trusted
        install(context, "org.example.blocked", BLOCKED, 18);
        install(context, "org.example.trusted", TRUSTED, 18);
        install(context, "org.example.open", OPEN, 0);
        // Runs the pending task directly, before the trust set is filled and saved.
        new PendingRunnable(null).run();
        Main.trustOkSet.add("org.example.trusted");
        // Both lists are saved before startModule, which reads them from the files.
        Main.saveTrustOk();
        Main.saveTrustNo();
        startModule(context);
    }

    @Test
    public void decisionDeniesBlockedAppAndAllowsTrustedAndOpenOnes() throws Exception {
        // With no active network set yet, BLOCKED's mask 18 applies, TRUSTED's identical mask is
        // overridden by trust, and OPEN's mask 0 blocks nothing.
        assertTrue(denied(BLOCKED));
        assertFalse(denied(TRUSTED));
        assertFalse(denied(OPEN));
    }

    @Test
    public void incomingDecisionRefusesBlockedAppAndLogsIt() throws Exception {
        assertTrue(refused(BLOCKED));
        assertFalse(refused(TRUSTED));
        assertFalse(refused(OPEN));
        String log = new String(Xposed.remoteService.getSignature());
        // Port 0 because refused never sets the accepted socket's port.
        assertTrue(log, log.contains("denies RX: blocked == example.org:0 (93.184.216.34)"));
    }

    @Test
    public void logIsReadAndReset() throws Exception {
        // Only BLOCKED's attempt is denied; OPEN's still produces an "allows" line because logOK
        // is on.
        denied(BLOCKED);
        denied(OPEN);
        String log = new String(Xposed.remoteService.getSignature());
        assertTrue(log, log.contains("denies TX: blocked == example.org:443 (93.184.216.34)"));
        assertTrue(log, log.contains("allows TX: open == example.org:443 (93.184.216.34)"));
        Xposed.remoteService.reset();
        // getVersionCode reports 0 once the log has been reset.
        assertEquals(0, Xposed.remoteService.getVersionCode());
    }

    /**
     * Carries an mWifiState field for the State.enter hook, which reaches this context through
     * Machine.mContext.
     */
    static class WifiContext extends ContextWrapper {
        int mWifiState = 3;

        WifiContext(Context base) {
            super(base);
        }
    }

    /**
     * Connected is an inner class, so each instance holds its Machine and, through it, the
     * context.
     */
    static class Machine {
        final Context mContext;

        Machine(Context context) {
            mContext = context;
        }

        class Connected extends State {
        }
    }

    @Test
    public void eachNetworkStateHookMovesTheServiceToTheCurrentNetwork() throws Throwable {
        // Wi-Fi is not among bits 16 and 2 and the VPN is connected, so BLOCKED is allowed.
        activeNetwork(context, ConnectivityManager.TYPE_WIFI);
        vpnState(NetworkInfo.DetailedState.CONNECTED);
        assertFalse(denied(BLOCKED));

        activeNetwork(context, ConnectivityManager.TYPE_MOBILE);
        // jniReset with the mobile network active moves the service to mobile (bit 2), so BLOCKED
        // is denied again.
        call(Vpn.class.getDeclaredMethod("jniReset", String.class), null, "tun0");
        assertTrue(denied(BLOCKED));

        activeNetwork(context, ConnectivityManager.TYPE_WIFI);
        // Entering Connected through its hook switches back to Wi-Fi.
        XposedBridge.callHooked(State.class.getDeclaredMethod("enter"), new Machine(new WifiContext(context)).new Connected());
        assertFalse(denied(BLOCKED));

        activeNetwork(context, ConnectivityManager.TYPE_MOBILE);
        // The last switch goes through the handler and NetworkInfo hooks.
        mobileConnect(true);
    }

    /** the VPN's own state change, through the recorded hook */
    static void vpnState(NetworkInfo.DetailedState state) throws Exception {
        call(Vpn.class.getDeclaredMethod("updateState", NetworkInfo.DetailedState.class, String.class), null, state, "test");
    }

    /**
     * A mobile network comes up as Android reports it: the connectivity handler's message and the
     * network's own state. The handler of older systems is not in this one: its hook runs on a
     * handler here, its events on their own thread.
     */
    static void mobileConnect(boolean blocked) throws Throwable {
        Method dispatch = Handler.class.getDeclaredMethod("dispatchMessage", Message.class);
        // Hooked here at test time, because the handler hook this targets has no class of its own
        // in this system.
        XposedBridge.hookMethod(dispatch, new ConnectivityMessageHook(xposed));
        // Dispatches a message with that `what` on the main looper; the hook's reaction runs on
        // its own thread.
        XposedBridge.callHooked(dispatch, new Handler(Looper.getMainLooper()), Message.obtain(null, 69636));
        // Polls for up to 50 × 100 ms, 5 seconds, until the asynchronous handler event has moved
        // the service.
        for (int i = 0; i < 50 && denied(BLOCKED) != blocked; i++) {
            Thread.sleep(100);
        }
        // A mobile NetworkInfo moving from CONNECTING to CONNECTED is the network's own state
        // report.
        call(NetworkInfo.class.getDeclaredMethod("setDetailedState", NetworkInfo.DetailedState.class, String.class, String.class),
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING), NetworkInfo.DetailedState.CONNECTED, null, null);
        // After both reports, BLOCKED must be denied exactly when `blocked` says so.
        assertEquals(blocked, denied(BLOCKED));
    }

    @Test
    public void leavingWifiDuringAnAddressLookupLetsTheLookupFinish() throws Throwable {
        // The lookup runs on another thread while this thread changes the network, as a hook
        // thread and a state change would.
        final NetFilter service = (NetFilter) Xposed.remoteService;
        final CountDownLatch inLookup = new CountDownLatch(1), left = new CountDownLatch(1);
        InterfaceAddress lo = NetworkInterface.getByName("lo").getInterfaceAddresses().get(0);
        // a hook thread's lookup, held at the first own address while the network changes
        service.trustedAddresses.add(new NetAddress(lo) {
            @Override
            public boolean isIpv4() {
                inLookup.countDown();
                try {
                    left.await();
                } catch (InterruptedException e) {
                }
                return super.isIpv4();
            }
        });
        // A plain second entry, so the lookup still has an address to visit after it resumes.
        service.trustedAddresses.add(new NetAddress(lo));
        // FutureTask.get rethrows any failure of the lookup, so a change that broke the running
        // walk fails the test.
        FutureTask<Boolean> lookup = new FutureTask<>(() -> service.verifySignature(new byte[16]));
        new Thread(lookup).start();
        // The order matters: the lookup must be held first, the network changed next, and the
        // lookup released last.
        inLookup.await();
        activeNetwork(context, ConnectivityManager.TYPE_MOBILE);
        call(Vpn.class.getDeclaredMethod("jniReset", String.class), null, "tun0");
        left.countDown();
        assertFalse(lookup.get());
    }

    @Test
    public void vpnMasksApplyOnlyOnTheVpnsOwnConnect() throws Throwable {
        // VPN (512) among the networks that can be set; BLOCKED is blocked on mobile, not on the VPN
        context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE).edit().putInt("settings__conXX", 31 | 512)
                .putInt("settings__netTX", 31 | 512).commit();
        // Started again so the new preferences are read.
        startModule(context);
        activeNetwork(context, ConnectivityManager.TYPE_MOBILE);
        mobileConnect(true);
        vpnState(NetworkInfo.DetailedState.CONNECTED);
        // While the VPN is connected its bit decides, and 18 does not contain 512.
        assertFalse(denied(BLOCKED));
        vpnState(NetworkInfo.DetailedState.DISCONNECTED);
        // Once it disconnects the mobile bit 2 applies again.
        assertTrue(denied(BLOCKED));
    }

    @Test
    public void taskerEventsFireOnlyForTheirDirectionAndOutcome() throws Throwable {
        // RX + NO: only a refused incoming connection runs the app's Tasker task
        Main.taskerMap = new java.util.HashMap();
        // 1 is RX and 8 is NO, as Taskers stores them.
        Main.taskerMap.put("org.example.blocked", 1 | 8);
        Main.saveTasker();
        // Saved first, so that start-up reads the map from the taskerer file.
        startModule(context);
        // The denied outgoing connect is TX, so it must not raise an event.
        assertTrue(denied(BLOCKED));
        assertTrue(refused(BLOCKED));
        int events = 0;
        for (Intent sent : shadowOf((android.app.Application) context).getBroadcastIntents())
            if (Settings.taskerAction.equals(sent.getAction())) {
                events++;
                // The only event comes from the refused incoming connection, hence dirin is true.
                assertTrue(sent.getBooleanExtra("dirin", false));
            }
        assertEquals(1, events);
        // The file and the static map are cleared so that later setUps and starts do not pick them
        // up.
        new File(Main.dataFilePrefix + "taskerer").delete();
        Main.taskerMap.clear();
    }

    @Test
    public void appSideEntriesAnswerMainsCheckAndHandTheAppTheSeed() throws Throwable {
        // Xcheck's entry for the app package hooks Main's self-check methods.
        new Xcheck().handleLoadPackage(param(Settings.basePackage));
        assertEquals(true, XposedBridge.callHooked(Main.class.getDeclaredMethod("checkXposedHook_enabled"), null));
        assertTrue((Integer) XposedBridge.callHooked(Main.class.getDeclaredMethod("checkXposedHook_version"), null) >= 310);

        // a Tasker command marks the change, Main's next start takes it once
        xposed.handleLoadPackage(param(Settings.basePackage));
        long seed = (Long) XposedBridge.callHooked(Xvarious.class.getDeclaredMethod("getRND"), null);
        // removeEntryAt answers true only after setLastSeen has recorded the seed, and only once.
        assertFalse(Xposed.remoteService.removeEntryAt(seed));
        Xposed.remoteService.setLastSeen(seed);
        assertTrue(Xposed.remoteService.removeEntryAt(seed));
        assertFalse(Xposed.remoteService.removeEntryAt(seed));
    }

    @Test
    public void snapshotForTheIptablesScriptNamesTheBlockedApp() throws Throwable {
        // With ipta on, start-up writes the serialized AddressSets snapshot.
        context.getSharedPreferences(Settings.prefsName, Context.MODE_PRIVATE).edit().putBoolean("settings__ipta", true).commit();
        startModule(context);
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                new File(Environment.getDataDirectory(), "data/" + Settings.basePackage + "/cache/LightningWall.tab")));
        AddressSets snapshot = (AddressSets) in.readObject();
        in.close();
        // The snapshot holds uids; TRUSTED is left out despite its mask 18.
        assertTrue(snapshot.txBlocked.contains(BLOCKED));
        assertFalse(snapshot.txBlocked.contains(TRUSTED));
        assertFalse(snapshot.txBlocked.contains(OPEN));
    }
}
