/*
 * Xposed hook that screens outgoing socket connections before they run. It takes the destination
 * address and port from the hooked arguments and asks Xposed.remoteService to map the calling UID,
 * or failing that the PID, to a key and a display name. The service's entry, token and signature
 * checks then rank the call into an auth level, and that level together with isTrusted gives the
 * deny decision. The service may receive a log line through setPackageName and a record through
 * registerEntry before a denied call is failed. Xposed.remoteService and randomSeed are static and
 * shared; NetFilterStartHook also sets remoteService.
 */
package de.peldevel.apk.lightningwall;

import android.os.Binder;
import android.os.Build;

import de.peldevel.apk.xposed.helper.BaseMethodHook;
import de.robv.android.xposed.XC_MethodHook;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Runs before the hooked network call. It resolves the calling app, decides whether to block it,
 * and may log and record the attempt.
 */
class OutgoingConnectionHook extends BaseMethodHook {
    /**
     * Stored at construction; the decision logic reads only the static fields of Xposed.
     */
    final Xposed outer;

    OutgoingConnectionHook(Xposed context) {
        super();
        this.outer = context;
    }

    /**
     * Xposed calls this before the original method; leaving param without a throwable lets the
     * original run.
     */
    @Override
    protected void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        // Any error leaves the call to proceed unblocked.
        try {
            // Each final local is assigned exactly once, in whichever branch matches the API
            // level.
            final InetAddress addr;
            final int port;
            // the hooked method's argument positions differ by API level
            if (Xposed.apiLevel <= Build.VERSION_CODES.M) {
                // On M and lower, the address and port are arguments 1 and 2. On later levels they
                // are arguments 0 and 1.
                addr = (InetAddress) param.args[1];
                port = (int) param.args[2];
            } else {
                addr = (InetAddress) param.args[0];
                port = (int) param.args[1];
            }
            // With a null address the call proceeds untouched.
            if (addr != null) {
                // The service lookup is retried on every call until it succeeds.
                if (Xposed.remoteService == null)
                    Xposed.remoteService = TaskerBridgeLocator.getService();
                // If the lookup still gives null, the call proceeds with no check, log or record.
                if (Xposed.remoteService != null) {
                    // Key for the calling UID; getValueFor turns it into the display name checked
                    // next.
                    String key = Xposed.remoteService.getKeyAt(Binder.getCallingUid());
                    String name = Xposed.remoteService.getValueFor(key);
                    // When the UID gives no distinct name, the calling PID's key is tried instead.
                    if (name.length() <= 0 || name.equals(key)) {
                        // Here the calling PID is passed to getNameAt, where the UID went to
                        // getKeyAt above.
                        String nkey = Xposed.remoteService.getNameAt(Binder.getCallingPid());
                        // An empty PID key keeps the UID key and whatever name it gave.
                        if (nkey.length() > 0) {
                            name = Xposed.remoteService.getValueFor(nkey);
                            key = nkey;
                        }
                        // If there is still no name, a token is set for this key.
                        if (name.length() <= 0) {
                            // The token is keyed by the shared randomSeed, the same value later
                            // passed to checkToken.
                            Xposed.remoteService.setTokenFor(Xposed.randomSeed, key);
                        }
                    }
                    // An empty key falls back to the UID, for example "linux.uid.10057".
                    if (key.length() <= 0) {
                        key = "linux.uid." + Binder.getCallingUid();
                        // The name is looked up again for the fallback key before its token is
                        // set.
                        name = Xposed.remoteService.getValueFor(key);
                        Xposed.remoteService.setTokenFor(Xposed.randomSeed, key);
                    }
                    // An unnamed app shows as its key in angle brackets, for example
                    // "<linux.uid.10057>".
                    if (name.length() <= 0 || name.equals(key)) {
                        name = "<" + key + ">";
                    }
                    // "system" is mapped to "android" before the checks and the logging below.
                    if (key.equals("system")) key = "android";
                    // auth is 0 for loopback or when storeSignature is true, 1 for removeEntry, 2
                    // for hasEntry, 3 for checkToken, 4 otherwise, and 5 for the DHCP override.
                    int auth = 0;
                    // storeSignature gets the raw address bytes (4 for IPv4, 16 for IPv6); a true
                    // result keeps auth at 0, as loopback does.
                    if (! addr.isLoopbackAddress() &&
                            ! Xposed.remoteService.storeSignature(addr.getAddress())) {
                        if (Xposed.remoteService.removeEntry(key))
                            auth = 1;
                        else if (Xposed.remoteService.hasEntry(key))
                            auth = 2;
                        else if (Xposed.remoteService.checkToken(Xposed.randomSeed, key, false,
                                addr.isSiteLocalAddress() || addr.isLinkLocalAddress() || addr.isMulticastAddress() ||
                                Xposed.remoteService.verifySignature(addr.getAddress()))) {
                            auth = 3;
                        } else {
                            auth = 4;
                        }
                    }
                    // traffic of the system to port 67 (DHCP)
                    if (Xposed.apiLevel > Build.VERSION_CODES.KITKAT_WATCH && port == 67 &&
                            (key.equals("android") || key.equals("android.uid.system")) &&
                            Xposed.remoteService.isVerified()) {
                        // This override makes system DHCP traffic impossible to deny.
                        auth = 5;
                    }

                    // Only auth 1 or 3 can end in deny, and only when isTrusted is false.
                    boolean deny = !Xposed.remoteService.isTrusted();
                    // With isTrusted true, deny starts false and stays false whatever the level;
                    // this line only ever clears it.
                    if (auth == 0 || auth == 2 || auth == 4 || auth == 5) {
                        deny = false;
                    }
                    // Stays null when isConnected is false; the registerEntry step below resolves
                    // it in that case.
                    String host = null;
                    // getHostName may do a reverse lookup, so it runs only when isConnected is
                    // true.
                    if (Xposed.remoteService.isConnected()) {
                        // Takes one of four shapes, chosen by whether the address is IPv6 and
                        // whether the name equals the address text.
                        String logText;
                        try {
                            host = addr.getHostName();
                        } catch (Exception e) {
                            host = "exception";
                        }
                        String ip;
                        try {
                            ip = addr.getHostAddress();
                        } catch (Exception e) {
                            ip = "exception";
                        }
                        // IPv6 literals get brackets, for example "[::1]:443".
                        if (addr instanceof Inet6Address) {
                            if (host.equals(ip)) {
                                host = "[" + host + "]";
                                logText = host + ":" + port;
                            } else {
                                // Name and address differ, so only the address gets brackets, for
                                // example "name:443 ([2001:db8::1])".
                                ip = "[" + ip + "]";
                                logText = host + ":" + port + " (" + ip + ")";
                            }
                        } else if (host.equals(ip)) {
                            logText = host + ":" + port;
                        } else {
                            // For example "host:80 (ip)" when the name and the address differ.
                            logText = host + ":" + port + " (" + ip + ")";
                        }
                        // debug only decides whether the key is appended after the name in the log
                        // line.
                        boolean debug = false;
                        if (Xposed.remoteService.isHooked()) {
                            debug = true;
                        }
                        final String keySuffix = " (" + key + ")";
                        if (!deny) {
                            if (Xposed.remoteService.isLogAllowed())
                                Xposed.remoteService.setPackageName("allows TX: " + name + (debug ? keySuffix : "") + " == " + logText);
                        } else {
                            // Denied calls are logged only when isLogDenied is true; the two log
                            // switches are read independently.
                            if (Xposed.remoteService.isLogDenied())
                                Xposed.remoteService.setPackageName("denies TX: " + name + (debug ? keySuffix : "") + " == " + logText);
                        }
                    }

                    // The mask is 8|2 = 10 when denied and 4|2 = 6 when allowed.
                    if (Xposed.remoteService.hasEntryAt(key, ((deny ? 8 : 4) | 2))) {
                        // The host is resolved here only if the logging branch did not already do
                        // it.
                        if (host == null)
                            try {
                                host = addr.getHostName();
                            } catch (Exception e) {
                                host = "exception";
                            }
                        // Passes -1 as the local port. The last argument is true when the call is
                        // allowed.
                        Xposed.remoteService.registerEntry(key, host, port, -1, false, !deny);
                    }
                    // Checked last, so denied calls are still logged and recorded before they
                    // fail.
                    if (deny) {
                        // Setting a throwable makes the hooked call fail with SocketException and
                        // skips the original method.
                        param.setThrowable(new SocketException());
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
}
