/*
 * Decides, for hooked network calls, whether a package's outgoing or incoming traffic is blocked
 * on the current network type, using per-package bitmasks, template masks and preference flags.
 * setActive loads the preferences and the serialized package maps and sets, then refreshAppLists
 * turns them into an AddressSets snapshot of UIDs, writes it to the cache folder and broadcasts
 * Settings.xTablesAction. Connectivity updates arrive through setFlagsFor, which calls
 * updateNetState; that recomputes currentNet and the interface address lists under Bootstrap.lock
 * and refreshes the snapshot when anything changed. Most id-taking calls act only when the id
 * equals Bootstrap.seed, and logging goes to logcat and to the file at Bootstrap.logPath.
 */
package de.peldevel.apk.lightningwall;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseArray;

import de.peldevel.apk.base.util.FileAccess;
import de.peldevel.apk.base.util.Logger;
import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.net.AddressSets;
import de.peldevel.apk.lightningwall.core.net.NetAddress;
import de.robv.android.xposed.XSharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Hook threads read this state while setActive and updateNetState rewrite it. Collections are
 * swapped for new objects rather than edited in place, each swap happening inside a block that
 * locks the object being replaced.
 */
class NetFilter extends IXserviceStub {
    /**
     * Empty until the first logWithTag call, which pads it once and keeps it for later calls.
     */
    private String logPrefix = "";
    /**
     * With signatureValid, caches the outcome of isSignatureValid: neither flag set means not yet
     * checked, and exactly one is set after a check.
     */
    private boolean signatureMismatch;
    private boolean signatureValid;
    private boolean cardEnabled = false;
    private boolean logToken = false;
    private boolean logTx = false;
    private boolean logRx = false;
    private boolean logAllowed = false;
    private boolean logDenied = false;
    private boolean logPackageNames = false;
    private boolean logIp = false;
    private boolean disabled = false;
    /**
     * Copies the initial disabled value; refreshAppLists compares it with the current isTrusted
     * result to detect a switch.
     */
    private boolean wasDisabled = this.disabled;
    private boolean compatMode = true;
    private boolean dhcpdEnabled = true;
    private boolean ipTables = false;
    /**
     * Previous ipTables value, kept by refreshAppLists so that switching ipTables off still
     * triggers one more refresh.
     */
    private boolean wasIpTables = this.ipTables;
    /**
     * Upper bound on how many trailing bytes of the log file getSignature returns.
     */
    private final int maxBytes = 72000;
    private boolean lcAll = true;
    private boolean vpnEnabled = DeviceInfo.hasFlag(31, 512);
    /**
     * netTx, netRx, connMask and the template masks hold network-type values (1, 2, 4 … 512) as
     * flags; the default 31 is 1+2+4+8+16, so it covers every type from Roaming to Unknown.
     */
    private int netTx = 31;
    private int netRx = 31;
    /**
     * Template masks used for a package that has no entry of its own, or whose own entry is
     * ignored because netTx or netRx does not cover the network type.
     */
    private int tplTx = 0;
    private int tplRx = 0;
    private int connMask = 31;
    private boolean logNetState = false;
    private boolean logNetMode = false;
    private boolean pendingReset = false;
    private boolean initialized = false;
    /**
     * Package name to an Integer mask of network types on which that package's outgoing traffic is
     * blocked; packagesRx holds the same for incoming traffic.
     */
    HashMap packagesTx = new HashMap();
    HashMap packagesRx = new HashMap();
    /**
     * Package name to an Integer flag mask, queried by hasEntryAt.
     */
    HashMap taskerApps = new HashMap();
    TreeSet trustedApps = new TreeSet();
    TreeSet blockedApps = new TreeSet();
    private boolean receiverRegistered = false;
    private PackageManager packageManager = null;
    private ActivityManager activityManager = null;
    /**
     * Seeded from the system UID names so that cacheUid can add packages without changing
     * Settings.linuxUidMap itself.
     */
    HashMap uidCache = (HashMap) Settings.linuxUidMap.clone();
    /**
     * uid to resolved name for getKeyAt, including empty names for failed lookups; setActive
     * replaces it.
     */
    SparseArray nameByUid = new SparseArray();
    HashMap labelCache = new HashMap();
    /**
     * Names recorded by setTokenFor, persisted to the cache file "nonnamed".
     */
    TreeSet nonNamedApps = new TreeSet();
    /**
     * Starts as 16 (Unknown) until the first updateNetState.
     */
    int currentNet = 16;
    /**
     * VPN state from the last currentNetType call, reused by setFlagsFor when no state is given.
     */
    private boolean lastVpnState = false;
    /**
     * Reflection handles for sending the refresh broadcast to all users, resolved on first need
     * and then reused.
     */
    Method broadcastMethod = null;
    Object userHandle = null;
    /**
     * Last AddressSets built by refreshAppLists; getConfigBytes serializes it.
     */
    private AddressSets snapshot = null;
    /**
     * Filled by updateAddresses only on Wi-Fi or VPN: trustedAddresses holds the non-private
     * interface addresses and allAddresses holds every non-loopback address.
     */
    ArrayList trustedAddresses = new ArrayList();
    ArrayList allAddresses = new ArrayList();

    /**
     * verbose selects the long log label, otherwise a four-letter code. Each type is a single flag
     * value, so a combined or unknown value such as 6 falls to the default and is shown with its
     * number.
     */
    private String netTypeName(boolean verbose, int netType) {
        if (verbose) {
            switch (netType) {
                case 0:
                    return "Initial";
                case 1:
                    return "Roaming";
                case 2:
                    return "Mobil";
                case 4:
                    return "W-Lan";
                case 8:
                    return "Network";
                case 16:
                    return "Unknown";
                case 32:
                    return "Tethering";
                case 64:
                    return "Bluetooth";
                case 128:
                    return "Ethernet";
                case 256:
                    return "WiMAX";
                case 512:
                    return "VPN";
                default:
                    return "unnamed (" + netType + ")";
            }
        }
        switch (netType) {
            case 0:
                return "INIT";
            case 1:
                return "ROAM";
            case 2:
                return "CELL";
            case 4:
                return "WIFI";
            case 8:
                return "WNET";
            case 16:
                return "UNKN";
            case 32:
                return "TETH";
            case 64:
                return "BLUE";
            case 128:
                return "ENET";
            case 256:
                return "WMAX";
            case 512:
                return "OVPN";
            default:
                return "?(" + netType + ")";
        }
    }

    /**
     * VPN is treated like Wi-Fi only while the settings__lcALL preference is on; the result
     * decides whether LAN traffic is reclassified as type 8.
     */
    private boolean isWifiOrVpn(int netType) {
        return netType == 4 || (netType == 512 && this.lcAll);
    }

    /**
     * Only calls carrying Bootstrap.seed are acted on.
     */
    private boolean matchesHookId(long id) {
        return id == Bootstrap.seed;
    }

    private boolean isCardEnabled() {
        return this.cardEnabled;
    }

    /**
     * Rewrites the whole set each time. If opening fails, the null stream makes the write and
     * close throw, and those exceptions are swallowed, so nothing is saved and no error escapes.
     */
    private void saveNonNamedApps() {
        ObjectOutputStream objectOutputStream;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(Bootstrap.cacheFilePrefix + "nonnamed");
            objectOutputStream = new ObjectOutputStream(outputStream);
        } catch (Exception e) {
            objectOutputStream = null;
        }
        try {
            objectOutputStream.writeObject(this.nonNamedApps);
            objectOutputStream.close();
        } catch (Exception e) {
        }
        try {
            outputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * A missing, unreadable or wrongly typed file leaves treeSet null and falls back to an empty
     * set. The new set is assigned while holding the lock of the old one.
     */
    private void loadNonNamedApps() {
        ObjectInputStream objectInputStream;
        TreeSet treeSet;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(Bootstrap.cacheFilePrefix + "nonnamed");
            objectInputStream = new ObjectInputStream(inputStream);
        } catch (Exception e) {
            objectInputStream = null;
        }
        try {
            treeSet = (TreeSet) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            treeSet = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        if (treeSet == null) {
            treeSet = new TreeSet();
        }
        synchronized (this.nonNamedApps) {
            this.nonNamedApps = treeSet;
        }
    }

    /**
     * Same decision as isNetworkBlocked but without the net-mode log line; refreshAppLists uses it
     * for every package.
     */
    private boolean isNetworkBlockedSilently(String packageName, boolean incoming, boolean lanTarget) {
        return isNetworkBlocked(false, packageName, incoming, lanTarget);
    }

    /**
     * The package's own mask is looked up first; a missing key returns null, intValue then throws,
     * and the catch falls back to the template mask. Example on Wi-Fi (currentNet 4) with
     * lanTarget true and default masks of 31: netType becomes 8, connMask and netTx both cover 8,
     * so a package mask of 8 gives true. With currentNet 512 and connMask 31, netType becomes 16
     * and the Unknown flag decides.
     */
    private boolean isNetworkBlocked(boolean log, String packageName, boolean incoming, boolean lanTarget) {
        int blockedNets;
        int netType = this.currentNet;
        try {
            blockedNets = (!incoming ? (Integer) this.packagesTx.get(packageName) : (Integer) this.packagesRx.get(packageName)).intValue();
        } catch (Exception e) {
            blockedNets = !incoming ? this.tplTx : this.tplRx;
        }
        // Traffic to the local network counts as "Network" while on Wi-Fi (or VPN)
        if (lanTarget && isWifiOrVpn(netType)) {
            netType = 8;
        }
        // Types outside connMask are judged as Unknown (16), so they share one rule.
        if (!DeviceInfo.hasFlag(this.connMask, netType)) {
            netType = 16;
        }
        // When the direction's mask does not cover the type, the package's own entry is dropped in
        // favour of the template.
        if (!incoming) {
            if (!DeviceInfo.hasFlag(this.netTx, netType)) {
                blockedNets = this.tplTx;
            }
        } else if (!DeviceInfo.hasFlag(this.netRx, netType)) {
            blockedNets = this.tplRx;
        }
        boolean blocked = DeviceInfo.hasFlag(blockedNets, netType);
        // Logs only when net-mode logging is on and the matching direction's log flag is set,
        // showing the effective type next to the real one.
        if (log && this.logNetMode && ((incoming && this.logRx) || (!incoming && this.logTx))) {
            logWithTag(DeviceInfo.timestamp(), "net-modus: " + netTypeName(true, netType) + " (=" + netTypeName(true, this.currentNet) + ")");
        }
        return blocked;
    }

    // Compares the first prefixLength bits of both addresses
    private boolean matchesPrefix(byte[] address, int prefixLength, byte[] network) {
        try {
            int fullBytes = prefixLength / 8;
            for (int i = 0; i < fullBytes; i++) {
                if (network[i] != address[i]) {
                    return false;
                }
            }
            int mask;
            switch (prefixLength % 8) {
                case 0:
                    return true;
                case 1:
                    mask = 128;
                    break;
                case 2:
                    mask = 192;
                    break;
                case 3:
                    mask = 224;
                    break;
                case 4:
                    mask = 240;
                    break;
                case 5:
                    mask = 248;
                    break;
                case 6:
                    mask = 252;
                    break;
                case 7:
                    mask = 254;
                    break;
                default:
                    mask = 0;
                    break;
            }
            // The int mask also clears the sign extension of the promoted bytes, so only the
            // masked bits are compared.
            return (mask & network[fullBytes]) == (mask & address[fullBytes]);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * If the open fails, inputStream stays null, the ObjectInputStream constructor throws, and the
     * catch produces an empty map. The close of a null stream is likewise swallowed.
     */
    private void loadPackagesTx(FileAccess fileAccess) {
        HashMap hashMap;
        InputStream inputStream = null;
        try {
            inputStream = fileAccess.openInputStream(Bootstrap.dataFilePrefix + "packagesTX");
        } catch (Exception e) {
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            hashMap = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            hashMap = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        HashMap loadedMap = hashMap == null ? new HashMap() : hashMap;
        synchronized (this.packagesTx) {
            this.packagesTx = loadedMap;
        }
    }

    /**
     * Everything runs under Bootstrap.lock, so network-type changes and refreshes never overlap.
     * currentNet must be set before updateAddresses, which reads it. The snapshot is rebuilt only
     * when the type changed or the address set changed.
     */
    private void updateNetState(boolean vpnUp) {
        int previousNet;
        boolean netChanged = true;
        synchronized (Bootstrap.lock) {
            previousNet = this.currentNet;
            this.currentNet = currentNetType(vpnUp);
            if (previousNet == this.currentNet) {
                netChanged = false;
            }
            // updateAddresses passes netChanged through and may only add an address change, so
            // updateAddresses is true whenever netChanged is.
            boolean updateAddresses = updateAddresses(netChanged);
            if (this.logNetState) {
                if (netChanged) {
                    logWithTag(DeviceInfo.timestamp(), "net-state: " + netTypeName(true, previousNet) + " -> " + netTypeName(true, this.currentNet));
                } else if (updateAddresses) {
                    logWithTag(DeviceInfo.timestamp(), "net-state: address change");
                }
                if (updateAddresses) {
                    logAddresses();
                }
            }
            if (updateAddresses) {
                refreshAppLists();
            }
        }
    }

    /**
     * VPN takes priority over the underlying network when both the caller reports it up and VPN
     * handling is enabled. A missing or disconnected active network maps to Unknown (16).
     */
    private int currentNetType(boolean vpnUp) {
        if (vpnUp && this.vpnEnabled) {
            this.lastVpnState = true;
            return 512;
        }
        this.lastVpnState = false;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getContext().getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 16;
        }
        if (!activeNetworkInfo.isConnected()) {
            return 16;
        }
        // Maps ConnectivityManager types: 0 and 2 to 5 are mobile variants resolved by roaming
        // state, 1 Wi-Fi, 6 WiMAX, 7 Bluetooth, 8 dummy (treated as Unknown), 9 Ethernet.
        switch (activeNetworkInfo.getType()) {
            case 0:
                return roamingNetType(activeNetworkInfo.isRoaming());
            case 1:
                return 4;
            case 2:
                return roamingNetType(activeNetworkInfo.isRoaming());
            case 3:
                return roamingNetType(activeNetworkInfo.isRoaming());
            case 4:
                return roamingNetType(activeNetworkInfo.isRoaming());
            case 5:
                return roamingNetType(activeNetworkInfo.isRoaming());
            case 6:
                return 256;
            case 7:
                return 64;
            case 8:
                return 16;
            case 9:
                return 128;
            default:
                return 16;
        }
    }

    /**
     * Same load-or-empty pattern as loadPackagesTx, reading the "taskerer" data file.
     */
    private void loadTaskerApps(FileAccess fileAccess) {
        HashMap hashMap;
        InputStream inputStream = null;
        try {
            inputStream = fileAccess.openInputStream(Bootstrap.dataFilePrefix + "taskerer");
        } catch (Exception e) {
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            hashMap = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            hashMap = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        synchronized (this.taskerApps) {
            this.taskerApps = hashMap;
        }
    }

    /**
     * Sets a flag that removeEntryAt later consumes once.
     */
    @Override
    public void setLastSeen(long id) {
        if (matchesHookId(id)) {
            this.pendingReset = true;
        }
    }

    /**
     * True when the address lies in the subnet of any public interface address. The chained ==
     * compares (length is 4) with isIpv4, so IPv4 and IPv6 are never compared with each other. An
     * empty list, for example off Wi-Fi and VPN, always gives false.
     */
    @Override
    public boolean verifySignature(byte[] address) {
        for (NetAddress netAddress : (ArrayList<NetAddress>) this.trustedAddresses) {
            if (address.length == 4 == netAddress.isIpv4()) {
                if (matchesPrefix(address, netAddress.getPrefixLength(), netAddress.getInetAddress().getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Exact byte-for-byte match against every address in allAddresses; addresses of different
     * lengths are skipped without comparing.
     */
    @Override
    public boolean storeSignature(byte[] address) {
        Iterator it = this.allAddresses.iterator();
        while (it.hasNext()) {
            byte[] ownAddress = ((NetAddress) it.next()).getInetAddress().getAddress();
            if (ownAddress.length == address.length) {
                int i = 0;
                boolean differs = false;
                while (true) {
                    if (i >= address.length) {
                        break;
                    } else if (ownAddress[i] != address[i]) {
                        differs = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!differs) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the tail of the log file, at most maxBytes long. Example: a 100000-byte log skips
     * 28000 bytes and returns the last 72000. If opening or reading fails, null is returned and
     * the close error on the null file is swallowed.
     */
    @Override
    public byte[] getSignature() {
        byte[] bytes = null;
        RandomAccessFile randomAccessFile = null;
        int count = maxBytes;
        try {
            randomAccessFile = new RandomAccessFile(Bootstrap.logPath, "r");
            int length = (int) randomAccessFile.length();
            if (length > maxBytes) {
                randomAccessFile.skipBytes(length - maxBytes);
            } else {
                count = length;
            }
            bytes = new byte[count];
            randomAccessFile.readFully(bytes, 0, count);
        } catch (Exception e) {
        }
        try {
            randomAccessFile.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Size of the log file in bytes, -1 when it does not exist, or -2 when querying it throws.
     */
    @Override
    public long getVersionCode() {
        long size;
        try {
            File file = new File(Bootstrap.logPath);
            size = !file.exists() ? -1L : (int) file.length();
        } catch (Exception e) {
            size = -2;
        }
        return size;
    }

    /**
     * Reads a named file from the cache folder. Null is returned when the resolved path leaves
     * that folder or when reading fails. Files longer than 987654321 bytes keep only their last
     * 987654321 bytes.
     */
    @Override
    public byte[] getDigest(String name) {
        byte[] bytes = null;
        RandomAccessFile randomAccessFile = null;
        int count = 987654321;
        try {
            File file = new File(Bootstrap.cacheFilePrefix + name);
            if (!isInsideCacheFolder(file)) {
                return null;
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            int length = (int) randomAccessFile.length();
            if (length > 987654321) {
                randomAccessFile.skipBytes(length - 987654321);
            } else {
                count = length;
            }
            bytes = new byte[count];
            randomAccessFile.readFully(bytes, 0, count);
        } catch (Exception e) {
        }
        try {
            randomAccessFile.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the prefix test. A trailing
     * separator is restored when the configured prefix had one, so that a sibling folder whose
     * name merely starts with the same characters is not accepted.
     */
    private boolean isInsideCacheFolder(File file) throws IOException {
        String prefix = new File(Bootstrap.cacheFilePrefix).getCanonicalPath();
        if (Bootstrap.cacheFilePrefix.endsWith(File.separator) && !prefix.endsWith(File.separator)) {
            prefix = prefix + File.separator;
        }
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Opening the log path without append truncates it to zero length; writing an empty string
     * adds nothing, and each close is guarded on its own.
     */
    @Override
    public void reset() {
        OutputStreamWriter outputStreamWriter;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(Bootstrap.logPath);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
        } catch (Throwable t) {
            outputStreamWriter = null;
        }
        try {
            outputStreamWriter.write("");
        } catch (Throwable t) {
        }
        try {
            outputStreamWriter.close();
        } catch (Throwable t) {
        }
        try {
            fileOutputStream.close();
        } catch (Throwable t) {
        }
    }

    /**
     * Scans the running processes for the pid and strips any ":suffix" from the process name; an
     * unmatched pid gives an empty string. A later match overwrites an earlier one.
     */
    @Override
    public String getNameAt(int pid) {
        String name = null;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : getActivityManager().getRunningAppProcesses()) {
            if (runningAppProcessInfo != null) {
                try {
                    if (runningAppProcessInfo.pid == pid) {
                        name = stripProcessSuffix(runningAppProcessInfo.processName);
                    }
                } catch (Throwable t) {
                }
            }
        }
        return name == null ? "" : name;
    }

    /**
     * Serializes the current snapshot (null is serialized as a null reference). Returns null if
     * the stream cannot be created or written.
     */
    @Override
    public byte[] getConfigBytes() {
        ObjectOutput objectOutput;
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            objectOutput = new ObjectOutputStream(byteArrayOutputStream);
        } catch (Exception e) {
            objectOutput = null;
        }
        try {
            objectOutput.writeObject(this.snapshot);
            bytes = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
        }
        try {
            objectOutput.close();
        } catch (Exception e) {
        }
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Reports the settings__dhcpd preference.
     */
    @Override
    public boolean isVerified() {
        return this.dhcpdEnabled;
    }

    /**
     * Reports the settings__ipta preference, which also gates snapshot building in refreshAppLists
     * and the boot receiver.
     */
    @Override
    public boolean isSupported() {
        return this.ipTables;
    }

    /**
     * Reports the settings__logTK preference.
     */
    @Override
    public boolean isRooted() {
        return this.logToken;
    }

    /**
     * Reports the settings__logIP preference.
     */
    @Override
    public boolean isWritable() {
        return this.logIp;
    }

    /**
     * Reports the settings__compa preference.
     */
    @Override
    public boolean isWritableCompat() {
        return this.compatMode;
    }

    /**
     * Reports the settings__logOK preference.
     */
    @Override
    public boolean isLogAllowed() {
        return this.logAllowed;
    }

    /**
     * Reports the settings__logNO preference.
     */
    @Override
    public boolean isLogDenied() {
        return this.logDenied;
    }

    /**
     * Lowercase hex SHA-1 of the package's first signing certificate (flag 64 requests
     * signatures). OR-ing 256 keeps a leading zero: byte 0x0a becomes 266, hex "10a", and
     * substring(1, 3) yields "0a". Any failure returns the digits built so far, usually an empty
     * string.
     */
    @Override
    public String getLabelFor(String packageName) {
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 64);
            if (packageInfo.signatures.length > 0) {
                byte[] digest = MessageDigest.getInstance("SHA1").digest(packageInfo.signatures[0].toByteArray());
                for (int i = 0; i < digest.length; i++) {
                    sb.append(Integer.toHexString((digest[i] & 255) | 256).substring(1, 3).toLowerCase());
                }
            }
        } catch (Throwable t) {
        }
        return sb.toString();
    }

    /**
     * Sends one connection event to the app's own package with these extras; send failures are
     * ignored.
     */
    @Override
    public void registerEntry(String name, String host, int remotePort, int localPort, boolean incoming, boolean allowed) {
        try {
            getContext().sendBroadcast(new Intent().setPackage(Bootstrap.appPackage).setAction(Settings.taskerAction).putExtra("name", name).putExtra("host", host).putExtra("remport", remotePort).putExtra("locport", localPort).putExtra("dirin", incoming).putExtra("allow", allowed));
        } catch (Exception e) {
        }
    }

    /**
     * Acts only for the hook id and only on the first sighting of a name, so the file is rewritten
     * once per new name.
     */
    @Override
    public void setTokenFor(long id, String name) {
        if (matchesHookId(id) && !this.nonNamedApps.contains(name)) {
            this.nonNamedApps.add(name);
            saveNonNamedApps();
        }
    }

    /**
     * A call with a foreign id never blocks.
     */
    @Override
    public boolean checkToken(long id, String packageName, boolean incoming, boolean lanTarget) {
        if (matchesHookId(id)) {
            return isNetworkBlocked(true, packageName, incoming, lanTarget);
        }
        return false;
    }

    /**
     * useGiven false replays the VPN state seen last, for callers that only want the network type
     * rechecked.
     */
    @Override
    public void setFlagsFor(long id, boolean vpnUp, boolean useGiven) {
        if (matchesHookId(id)) {
            if (useGiven) {
                updateNetState(vpnUp);
            } else {
                updateNetState(this.lastVpnState);
            }
        }
    }

    /**
     * A package absent from the map has no flags; the lookup runs under the map's lock because
     * setActive swaps it.
     */
    @Override
    public boolean hasEntryAt(String packageName, int flag) {
        boolean hasFlag;
        synchronized (this.taskerApps) {
            if (this.taskerApps == null || !this.taskerApps.containsKey(packageName)) {
                hasFlag = false;
            } else {
                hasFlag = DeviceInfo.hasFlag(((Integer) this.taskerApps.get(packageName)).intValue(), flag);
            }
        }
        return hasFlag;
    }

    /**
     * Returns true once per setLastSeen with a matching id and clears the flag, so a second call
     * returns false.
     */
    @Override
    public boolean removeEntryAt(long id) {
        if (!matchesHookId(id) || !this.pendingReset) {
            return false;
        }
        this.pendingReset = false;
        return true;
    }

    /**
     * Membership test on the trusted set; refreshAppLists uses it to keep trusted packages out of
     * every blocked set.
     */
    @Override
    public boolean hasEntry(String packageName) {
        boolean contains;
        synchronized (this.trustedApps) {
            contains = this.trustedApps == null ? false : this.trustedApps.contains(packageName);
        }
        return contains;
    }

    /**
     * Checked first in refreshAppLists' state chain, so a true result here outranks trustedApps.
     * The isSignatureValid check runs before the set lookup; after it, membership in blockedApps
     * decides.
     */
    @Override
    public boolean removeEntry(String packageName) {
        if (isSignatureValid()) {
            return true;
        }
        synchronized (this.blockedApps) {
            if (this.blockedApps == null) {
                return false;
            }
            return this.blockedApps.contains(packageName);
        }
    }

    private void loadPackagesRx(FileAccess fileAccess) {
        HashMap hashMap;
        InputStream inputStream = null;
        try {
            inputStream = fileAccess.openInputStream(Bootstrap.dataFilePrefix + "packagesRX");
        } catch (Exception e) {
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            hashMap = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            hashMap = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        HashMap loadedMap = hashMap == null ? new HashMap() : hashMap;
        synchronized (this.packagesRx) {
            this.packagesRx = loadedMap;
        }
    }

    /**
     * Same load-or-empty pattern, reading the "trust_ok" data file into trustedApps.
     */
    private void loadTrustedApps(FileAccess fileAccess) {
        TreeSet treeSet;
        InputStream inputStream = null;
        try {
            inputStream = fileAccess.openInputStream(Bootstrap.dataFilePrefix + "trust_ok");
        } catch (Exception e) {
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            treeSet = (TreeSet) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            treeSet = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        if (treeSet == null) {
            treeSet = new TreeSet();
        }
        synchronized (this.trustedApps) {
            this.trustedApps = treeSet;
        }
    }

    /**
     * Same load-or-empty pattern, reading the "trust_no" data file into blockedApps.
     */
    private void loadBlockedApps(FileAccess fileAccess) {
        TreeSet treeSet;
        InputStream inputStream = null;
        try {
            inputStream = fileAccess.openInputStream(Bootstrap.dataFilePrefix + "trust_no");
        } catch (Exception e) {
        }
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
            treeSet = (TreeSet) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            treeSet = null;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        if (treeSet == null) {
            treeSet = new TreeSet();
        }
        synchronized (this.blockedApps) {
            this.blockedApps = treeSet;
        }
    }

    // Checks the app's own signing certificate once and remembers the result
    private boolean isSignatureValid() {
        // After the first check one of the two flags is set, so later calls return the cached
        // answer without querying PackageManager again.
        if (!this.signatureValid) {
            if (this.signatureMismatch) {
                return false;
            }
            String ownSignatureHash = ownSignatureHash();
            if (ownSignatureHash == null) {
                return true;
            }
            // Compares the hash with a fixed constant; a match or a mismatch is recorded
            // permanently for this instance.
            if (ownSignatureHash.equals("395924ff83")) {
                this.signatureValid = true;
            } else {
                this.signatureMismatch = true;
            }
            return !this.signatureMismatch;
        }
        return true;
    }

    // Reversed hex SHA-1 of the app's first signing certificate
    private String ownSignatureHash() {
        // Builds the same hex digest as getLabelFor for the app's own package, then reverses the
        // characters; any failure gives an empty string.
        StringBuilder sb = new StringBuilder();
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(Bootstrap.appPackage, 64);
            if (packageInfo.signatures == null || packageInfo.signatures.length <= 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < digest.length; i++) {
                sb.append(Integer.toHexString((digest[i] & 255) | 256).substring(1, 3).toLowerCase());
            }
            if (sb.length() > 0) {
                return sb.reverse().toString();
            }
            return "";
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * A failed write, such as a writer that is not open yet, triggers one reopen of the log file
     * in non-recreate mode and one retry.
     */
    private void appendToLog(String line) {
        if (!writeLogLine(line) && openLogFile(Bootstrap.logPath, false)) {
            writeLogLine(line);
        }
    }

    /**
     * A null or broken writer throws inside the lock and reports false instead of raising.
     */
    private boolean writeLogLine(String line) {
        boolean written;
        synchronized (Bootstrap.logLock) {
            try {
                Bootstrap.logWriter.println(line);
                written = true;
            } catch (Throwable t) {
                written = false;
            }
        }
        return written;
    }

    /**
     * Newlines become [BR], so each log entry stays on one line. The prefix starts at 17
     * characters and the loop pads it to 18, aligning the Xposed log output.
     */
    final void logWithTag(String tag, String text) {
        String formatted = text.replace("\n", "[BR]");
        Log.i("LightningWall", formatted);

        if (this.logPrefix.length() <= 0) {
            this.logPrefix = "[LightningWall]  ";
            while (this.logPrefix.length() <= 17) {
                this.logPrefix = this.logPrefix + " ";
            }
        }
        Log.i("Xposed", this.logPrefix + formatted);
        appendToLog(tag + "  " + formatted);

    }

    /**
     * A new file, or one being recreated, is made readable and writable by its owner only:
     * permissions are first removed for everyone and then granted back to the owner. createNewFile
     * leaves an existing file's contents alone.
     */
    private boolean openLogFile(String path, Boolean recreate) {
        boolean opened;
        synchronized (Bootstrap.logLock) {
            try {
                File file = new File(path);
                if (recreate.booleanValue() || !file.exists()) {
                    file.createNewFile();
                    file.setReadable(false, false);
                    file.setWritable(false, false);
                    file.setReadable(true, true);
                    file.setWritable(true, true);
                }
                Bootstrap.logWriter = new FileAccess(Bootstrap.classLoader).openPrintWriter(path, true, true);
                opened = true;
            } catch (Throwable t) {
                opened = false;
            }
        }
        return opened;
    }

    /**
     * Registers the connectivity receiver at most once per instance. The boot receiver is added
     * only when filtering is not disabled, ipTables is on and settings__card is on. The return
     * value reflects only the connectivity receiver.
     */
    final boolean registerReceivers() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        if (!this.receiverRegistered) {
            try {
                context.registerReceiver(new ConnectivityChangeReceiver(this), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                this.receiverRegistered = true;
            } catch (Throwable t) {
            }
        }
        if (!isTrusted()) {
            if (isSupported()) {
                if (isCardEnabled()) {
                    try {
                        context.registerReceiver(new BootCompletedReceiver(this), new IntentFilter("android.intent.action.BOOT_COMPLETED"));
                    } catch (Throwable t) {
                    }
                }
            }
        }
        return this.receiverRegistered;
    }

    /**
     * Uses Bootstrap.context when set; otherwise it reaches an activity thread and its context
     * field by reflection, using the names in Bootstrap, and caches the result there. If the class
     * lookup fails, cls is null, getMethod throws, and the method returns null.
     */
    private Context getContext() {
        Class<?> cls;
        if (Bootstrap.context != null) {
            return Bootstrap.context;
        }
        try {
            cls = Class.forName(Bootstrap.activityThreadClassName);
        } catch (Throwable t) {
            cls = null;
        }
        try {
            Method method = cls.getMethod(Bootstrap.currentActivityThreadMethodName);
            method.setAccessible(true);
            Object activityThread = method.invoke(null, new Object[0]);
            Field declaredField = cls.getDeclaredField(Bootstrap.contextFieldName);
            declaredField.setAccessible(true);
            Bootstrap.context = (Context) declaredField.get(activityThread);
        } catch (Throwable t) {
        }
        return Bootstrap.context;
    }

    /**
     * Cached after the first success; returns null while no context is available, because the
     * exception is caught.
     */
    private PackageManager getPackageManager() {
        if (this.packageManager != null) {
            return this.packageManager;
        }
        try {
            this.packageManager = getContext().getPackageManager();
        } catch (Exception e) {
        }
        return this.packageManager;
    }

    /**
     * Cached after the first call. Unlike getPackageManager, a missing context is not caught here.
     */
    private ActivityManager getActivityManager() {
        if (this.activityManager != null) {
            return this.activityManager;
        }
        this.activityManager = (ActivityManager) getContext().getSystemService("activity");
        return this.activityManager;
    }

    /**
     * Example: "com.app:remote" becomes "com.app"; null or a name without ':' passes through
     * unchanged.
     */
    private String stripProcessSuffix(String name) {
        int indexOf;
        return (name != null && (indexOf = name.indexOf(":")) >= 0) ? name.substring(0, indexOf) : name;
    }

    /**
     * vpnEnabled is derived from the same "settings__conXX" value as connMask, from its bit 512.
     */
    private void loadSettings(XSharedPreferences xSharedPreferences) {
        this.cardEnabled = xSharedPreferences.getBoolean("settings__card", false);
        this.logToken = xSharedPreferences.getBoolean("settings__logTK", false);
        this.logTx = xSharedPreferences.getBoolean("settings__logTX", false);
        this.logRx = xSharedPreferences.getBoolean("settings__logRX", false);
        this.logAllowed = xSharedPreferences.getBoolean("settings__logOK", false);
        this.logDenied = xSharedPreferences.getBoolean("settings__logNO", false);
        this.logPackageNames = xSharedPreferences.getBoolean("settings__logPN", false);
        this.logIp = xSharedPreferences.getBoolean("settings__logIP", false);
        this.netTx = xSharedPreferences.getInt("settings__netTX", 31);
        this.netRx = xSharedPreferences.getInt("settings__netRX", 31);
        this.tplTx = xSharedPreferences.getInt("settings__tplTX", 0);
        this.tplRx = xSharedPreferences.getInt("settings__tplRX", 0);
        this.connMask = xSharedPreferences.getInt("settings__conXX", 31);
        this.logNetState = xSharedPreferences.getBoolean("settings__logNS", false);
        this.logNetMode = xSharedPreferences.getBoolean("settings__logNM", false);
        this.disabled = xSharedPreferences.getBoolean("settings__dsbl", false);
        this.compatMode = xSharedPreferences.getBoolean("settings__compa", true);
        this.dhcpdEnabled = xSharedPreferences.getBoolean("settings__dhcpd", true);
        this.ipTables = xSharedPreferences.getBoolean("settings__ipta", false);
        this.lcAll = xSharedPreferences.getBoolean("settings__lcALL", true);
        this.vpnEnabled = DeviceInfo.hasFlag(xSharedPreferences.getInt("settings__conXX", 31), 512);
    }

    /**
     * Shared by every mobile connection type in currentNetType.
     */
    private int roamingNetType(boolean roaming) {
        if (roaming) {
            return 1;
        }
        return 2;
    }

    final void refreshAppLists() {
        PackageManager packageManager;
        boolean skip;
        // Skips when ipTables was off both now and before, or filtering was disabled both now and
        // before. A switch into either state still runs once, and because the sets below are
        // filled only when enabled with ipTables, that run publishes empty sets.
        if ((!isSupported() && !this.wasIpTables) || (isTrusted() && this.wasDisabled)) {
            skip = true;
        } else {
            skip = false;
        }
        // The previous-state fields are updated before the early return, so the next call compares
        // against this call's state.
        this.wasIpTables = isSupported();
        this.wasDisabled = isTrusted();
        if (skip || (packageManager = getPackageManager()) == null) {
            return;
        }
        HashSet txMatched = new HashSet();
        HashSet rxMatched = new HashSet();
        HashSet txLocalOnly = new HashSet();
        HashSet txRemoteOnly = new HashSet();
        HashSet rxLocalOnly = new HashSet();
        HashSet rxRemoteOnly = new HashSet();
        if (!isTrusted() && isSupported() && packageManager != null) {
            // Only on Wi-Fi or VPN-as-LAN can local-network traffic be judged differently from
            // remote traffic.
            boolean onLocalNet = isWifiOrVpn(this.currentNet);
            List installedApplications = new ArrayList();
            try {
                // Flag 128 requests metadata. If the query fails, the loop runs over an empty
                // list.
                installedApplications = packageManager.getInstalledApplications(128);
            } catch (Throwable t) {
            }
            Iterator it = installedApplications.iterator();
            while (it.hasNext()) {
                ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                String packageName = applicationInfo.packageName;
                // 1 = blocked, 2 = trusted, 3 = blocked on the current network, 4 = not blocked
                int txState = removeEntry(packageName) ? 1 : hasEntry(packageName) ? 2 : isNetworkBlockedSilently(packageName, false, false) ? 3 : 4;
                if (txState == 1) {
                    txMatched.add(cacheUid(packageName, applicationInfo));
                } else if (txState > 2) {
                    // Re-judges the package with lanTarget true. Same answer: a blocked package
                    // goes into the matched set only. Different answers split the result. Example
                    // on Wi-Fi with default netTx and a package mask of 8: remote judging uses
                    // type 4 (not blocked), local judging uses type 8 (blocked), so the UID lands
                    // in txLocalOnly only.
                    int txLanState = txState;
                    if (onLocalNet) {
                        txLanState = isNetworkBlockedSilently(packageName, false, true) ? 3 : 4;
                    }
                    if (txLanState == txState) {
                        if (txState == 3) {
                            txMatched.add(cacheUid(packageName, applicationInfo));
                        }
                    } else {
                        if (txLanState == 3) {
                            txLocalOnly.add(cacheUid(packageName, applicationInfo));
                        }
                        if (txState == 3) {
                            txRemoteOnly.add(cacheUid(packageName, applicationInfo));
                        }
                    }
                }
                // Incoming direction, with the same state codes and LAN split as outgoing, filling
                // the rx sets.
                int rxState = removeEntry(packageName) ? 1 : hasEntry(packageName) ? 2 : isNetworkBlockedSilently(packageName, true, false) ? 3 : 4;
                if (rxState == 1) {
                    rxMatched.add(cacheUid(packageName, applicationInfo));
                } else if (rxState > 2) {
                    int rxLanState = rxState;
                    if (onLocalNet) {
                        rxLanState = isNetworkBlockedSilently(packageName, true, true) ? 3 : 4;
                    }
                    if (rxLanState == rxState) {
                        if (rxState == 3) {
                            rxMatched.add(cacheUid(packageName, applicationInfo));
                        }
                    } else {
                        if (rxLanState == 3) {
                            rxLocalOnly.add(cacheUid(packageName, applicationInfo));
                        }
                        if (rxState == 3) {
                            rxRemoteOnly.add(cacheUid(packageName, applicationInfo));
                        }
                    }
                }
            }
            // System identities from Settings.linuxUidMap get the same treatment; their UIDs come
            // from that map instead of from ApplicationInfo.
            Iterator systemIt = Settings.linuxUidMap.keySet().iterator();
            while (systemIt.hasNext()) {
                String name = (String) systemIt.next();
                int txState = removeEntry(name) ? 1 : hasEntry(name) ? 2 : isNetworkBlockedSilently(name, false, false) ? 3 : 4;
                if (txState == 1) {
                    txMatched.add(lookupUid(name, name));
                } else if (txState > 2) {
                    int txLanState = txState;
                    if (onLocalNet) {
                        txLanState = isNetworkBlockedSilently(name, false, true) ? 3 : 4;
                    }
                    if (txLanState == txState) {
                        if (txState == 3) {
                            txMatched.add(lookupUid(name, name));
                        }
                    } else {
                        if (txLanState == 3) {
                            txLocalOnly.add(lookupUid(name, name));
                        }
                        if (txState == 3) {
                            txRemoteOnly.add(lookupUid(name, name));
                        }
                    }
                }
                int rxState = removeEntry(name) ? 1 : hasEntry(name) ? 2 : isNetworkBlockedSilently(name, true, false) ? 3 : 4;
                if (rxState == 1) {
                    rxMatched.add(lookupUid(name, name));
                } else if (rxState > 2) {
                    int rxLanState = rxState;
                    if (onLocalNet) {
                        rxLanState = isNetworkBlockedSilently(name, true, true) ? 3 : 4;
                    }
                    if (rxLanState == rxState) {
                        if (rxState == 3) {
                            rxMatched.add(lookupUid(name, name));
                        }
                    } else {
                        if (rxLanState == 3) {
                            rxLocalOnly.add(lookupUid(name, name));
                        }
                        if (rxState == 3) {
                            rxRemoteOnly.add(lookupUid(name, name));
                        }
                    }
                }
            }
        }
        // Built from the live allAddresses list and the six UID sets, then saved and broadcast so
        // the rules can be reapplied.
        this.snapshot = new AddressSets(this.allAddresses, txMatched, txLocalOnly, txRemoteOnly, rxMatched, rxLocalOnly, rxRemoteOnly);
        saveSnapshot();
        Intent intent = new Intent();
        intent.setAction(Settings.xTablesAction);
        // From API 17 the broadcast goes through the reflected send-as-user method with the
        // all-users handle, cached across calls. Any failure there is swallowed and the method
        // returns; plain sendBroadcast is used only below API 17.
        if (Bootstrap.sdkVersion >= 17) {
            if (this.broadcastMethod == null || this.userHandle == null) {
                try {
                    Class<?> cls = Class.forName(Bootstrap.userHandleClassName);
                    Field declaredField = cls.getDeclaredField(Bootstrap.allUsersFieldName);
                    declaredField.setAccessible(true);
                    this.userHandle = declaredField.get(cls);
                    this.broadcastMethod = Context.class.getDeclaredMethod(Bootstrap.sendBroadcastAsUserMethodName, Intent.class, cls);
                    this.broadcastMethod.setAccessible(true);
                } catch (Throwable t) {
                }
            }
            try {
                this.broadcastMethod.invoke(getContext(), intent, this.userHandle);
                return;
            } catch (Throwable t) {
                return;
            }
        }
        getContext().sendBroadcast(intent);
    }

    /**
     * Writes getConfigBytes to the app's cache folder, where IptablesApplier reads the snapshot.
     */
    private void saveSnapshot() {
        // Overwrites the .tab file on each refresh. If getConfigBytes returns null, write throws
        // and the file is left empty.
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(Bootstrap.cacheFilePrefix + "LightningWall" + ".tab");
            outputStream.write(getConfigBytes());
        } catch (Exception e) {
        }
        try {
            outputStream.close();
        } catch (Exception e) {
        }
    }

    // Re-reads the interface addresses on Wi-Fi/VPN; returns whether they changed
    private boolean updateAddresses(boolean changed) {
        // Off Wi-Fi and VPN both lists are emptied and the passed-in flag is returned unchanged.
        if (this.currentNet != 4 && this.currentNet != 512) {
            // Replaced, not cleared, as below: a hook thread may be iterating the old list.
            synchronized (this.trustedAddresses) {
                this.trustedAddresses = new ArrayList();
            }
            synchronized (this.allAddresses) {
                this.allAddresses = new ArrayList();
            }
        } else {
            ArrayList publicAddresses = new ArrayList();
            ArrayList addresses = new ArrayList();
            boolean missing = false;
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    if (!networkInterface.isLoopback()) {
                        for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                            if (interfaceAddress != null) {
                                NetAddress netAddress = new NetAddress(interfaceAddress);
                                addresses.add(netAddress);
                                // Only non-private addresses go to the list that verifySignature
                                // matches against.
                                if (!netAddress.isPrivate()) {
                                    publicAddresses.add(netAddress);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }
            try {
                // A different count counts as a change. With equal counts, every old address key
                // must still appear among the new ones. Example: two addresses before and after,
                // with one replaced, leaves an old key unmatched, so missing and changed become
                // true.
                if (!changed) {
                    synchronized (this.allAddresses) {
                        if (this.allAddresses.size() != addresses.size()) {
                            changed = true;
                        }
                    }
                }
                if (!changed) {
                    synchronized (this.allAddresses) {
                        Iterator it = this.allAddresses.iterator();
                        while (it.hasNext()) {
                            String key = ((NetAddress) it.next()).getAddressKey();
                            boolean found = false;
                            Iterator newIt = addresses.iterator();
                            while (newIt.hasNext()) {
                                if (key.equals(((NetAddress) newIt.next()).getAddressKey())) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                missing = true;
                            }
                        }
                    }
                    changed = missing;
                }
            } catch (Throwable t) {
                changed = missing;
            }
            // Both lists are replaced even when nothing changed, so readers always see the latest
            // enumeration.
            synchronized (this.trustedAddresses) {
                this.trustedAddresses = publicAddresses;
            }
            synchronized (this.allAddresses) {
                this.allAddresses = addresses;
            }
        }
        return changed;
    }

    /**
     * One log line per address, marked private or public by the same isPrivate test that filters
     * trustedAddresses.
     */
    private void logAddresses() {
        Iterator it = this.allAddresses.iterator();
        while (it.hasNext()) {
            NetAddress netAddress = (NetAddress) it.next();
            if (netAddress.isPrivate()) {
                logWithTag(DeviceInfo.timestamp(), "net-state: privat " + netAddress);
            } else {
                logWithTag(DeviceInfo.timestamp(), "net-state: public " + netAddress);
            }
        }
    }

    /**
     * The first answer per name wins. uidCache starts with the system names, so a package whose
     * name matches a system entry gets that mapped UID instead of its ApplicationInfo uid.
     */
    public int cacheUid(String packageName, ApplicationInfo applicationInfo) {
        Integer cached = (Integer) this.uidCache.get(packageName);
        if (cached != null) {
            return cached.intValue();
        }
        Integer uid = Integer.valueOf(applicationInfo.uid);
        this.uidCache.put(packageName, uid);
        return uid.intValue();
    }

    /**
     * Callers pass keys taken from Settings.linuxUidMap itself, so the entry exists when unboxed.
     */
    public int lookupUid(String name, String label) {
        return ((Integer) Settings.linuxUidMap.get(name)).intValue();
    }

    /**
     * Empty results are cached too, so a failed lookup is not retried until setActive replaces the
     * cache. getNameForUid can return "name:uid" for shared UIDs, and stripping the suffix keeps
     * the part before ':'.
     */
    @Override
    public String getKeyAt(int uid) {
        String name = (String) this.nameByUid.get(uid);
        if (name != null) {
            return name;
        }
        try {
            name = stripProcessSuffix(getPackageManager().getNameForUid(uid));
        } catch (Throwable t) {
        }
        if (name == null) {
            name = "";
        }
        this.nameByUid.put(uid, name);
        return name;
    }

    @Override
    public boolean isTrusted() {
        // Reports the settings__dsbl preference; refreshAppLists and registerReceivers treat true
        // as filtering switched off.
        return this.disabled;
    }

    @Override
    public void setActive(boolean initial) {
        String stamp;
        boolean verbose;
        // The first call initializes Logger and writes an "Initialized" line straight to the log
        // file.
        if (!this.initialized) {
            Logger.init("LightningWall");
            stamp = DeviceInfo.timestamp();
            appendToLog(stamp + "  " + "Initialized");
            this.initialized = true;
        }
        FileAccess fileAccess = new FileAccess(Bootstrap.classLoader);
        XSharedPreferences xSharedPreferences = new XSharedPreferences(Settings.basePackage, Settings.prefsName);
        // Step logging happens on the first load when settings__logBL is set, or always while
        // Settings.taskerEnabled is set.
        if ((initial && xSharedPreferences.getBoolean("settings__logBL", false)) || Settings.taskerEnabled) {
            verbose = true;
        } else {
            verbose = false;
        }
        // Preferences load before the package data because refreshAppLists at the end depends on
        // both.
        loadSettings(xSharedPreferences);
        if (verbose) {
            logWithTag(DeviceInfo.timestamp(), "Loaded preferences");
        }
        loadPackagesTx(fileAccess);
        loadPackagesRx(fileAccess);
        if (verbose) {
            logWithTag(DeviceInfo.timestamp(), "Loaded all packages: " + this.packagesTx.size() + "/" + this.packagesRx.size());
        }
        loadTaskerApps(fileAccess);
        if (verbose) {
            logWithTag(DeviceInfo.timestamp(), "Loaded tasker apps: " + this.taskerApps.size());
        }
        loadTrustedApps(fileAccess);
        if (verbose) {
            logWithTag(DeviceInfo.timestamp(), "Loaded trusted apps: " + this.trustedApps.size());
        }
        loadBlockedApps(fileAccess);
        if (verbose) {
            logWithTag(DeviceInfo.timestamp(), "Loaded blocked apps: " + this.blockedApps.size());
        }
        loadNonNamedApps();
        // Name, label and UID caches are reset so that stale mappings from earlier package states
        // are dropped.
        synchronized (this.nameByUid) {
            this.nameByUid = new SparseArray();
        }
        synchronized (this.labelCache) {
            this.labelCache = new HashMap();
        }
        synchronized (this.uidCache) {
            this.uidCache = (HashMap) Settings.linuxUidMap.clone();
        }
        // Receivers are registered on a separate thread only on the first load; later refreshes
        // reuse them.
        if (initial) {
            new Thread(new RegisterReceiversRunnable(this, verbose)).start();
        }
        // Runs after all lists are loaded, so the snapshot reflects the new data.
        refreshAppLists();
        if (Settings.taskerEnabled) {
            stamp = DeviceInfo.timestamp();
            if (initial) {
                logWithTag(stamp, "Data loading: initial");
            } else {
                logWithTag(stamp, "Data loading: refresh");
            }
        }
    }

    @Override
    public String getValueFor(String name) {
        String label;
        if (name == null) {
            return "";
        }
        String cached = (String) this.labelCache.get(name);
        if (cached != null) {
            return cached;
        }
        String userName = (String) Settings.linuxUserNames.get(name);
        if (userName != null) {
            return userName;
        }
        PackageManager packageManager = getPackageManager();
        try {
            label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(stripProcessSuffix(name), 128)).toString().trim();
        } catch (Throwable t) {
            label = null;
        }
        if (label == null) {
            label = "";
        }
        this.labelCache.put(name, label);
        return label;
    }

    @Override
    public boolean isHooked() {
        // Reports the settings__logPN preference.
        return this.logPackageNames;
    }

    @Override
    public boolean isConnected() {
        // Reports the settings__logTX preference.
        return this.logTx;
    }

    @Override
    public void setPackageName(String message) {
        logWithTag(DeviceInfo.timestamp(), message);
    }

    @Override
    public boolean isEnabled() {
        // Reports the settings__logRX preference.
        return this.logRx;
    }

    @Override
    public boolean isRegistered() {
        // True once setActive has run at least once on this instance.
        return this.initialized;
    }
}
