/*
 * Contract of the firewall's service as reached through Xposed.remoteService; the VPN hooks shown
 * pass Xposed.randomSeed as the id argument.
 */
package de.peldevel.apk.lightningwall;

/**
 * The hook service as the app, the receivers and the hooks see it; NetFilter implements it in the
 * system server, IXserviceStub carries it across the binder.
 */
public interface XposedClient {
    void setLastSeen(long id);
    boolean verifySignature(byte[] address);
    boolean storeSignature(byte[] address);
    byte[] getSignature();
    long getVersionCode();
    byte[] getDigest(String name);
    void reset();
    String getNameAt(int pid);
    byte[] getConfigBytes();
    boolean isVerified();
    boolean isSupported();
    boolean isRooted();
    boolean isWritable();
    boolean isWritableCompat();
    boolean isLogAllowed();
    boolean isLogDenied();
    String getLabelFor(String packageName);
    void registerEntry(String name, String host, int remotePort, int localPort, boolean incoming, boolean allowed);
    void setTokenFor(long id, String name);
    boolean checkToken(long id, String packageName, boolean incoming, boolean lanTarget);
    /**
     * VpnStateHook calls this with vpnUp true on CONNECTED and false on DISCONNECTED, VpnResetHook
     * with false; all three pass useGiven true.
     */
    void setFlagsFor(long id, boolean vpnUp, boolean useGiven);
    boolean hasEntryAt(String packageName, int flag);
    boolean removeEntryAt(long id);
    boolean hasEntry(String packageName);
    boolean removeEntry(String packageName);
    String getKeyAt(int uid);
    boolean isTrusted();
    void setActive(boolean initial);
    String getValueFor(String name);
    boolean isHooked();
    boolean isConnected();
    void setPackageName(String message);
    boolean isEnabled();
    boolean isRegistered();
}
