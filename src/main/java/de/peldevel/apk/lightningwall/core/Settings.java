package de.peldevel.apk.lightningwall.core;

import java.util.HashMap;
import java.util.Locale;

public class Settings {
	
	public static int
		width,
		height
	;
	
	public static int lastUid = -1;
	/**
	 * The list row picked on Main (selectedIndex, an index into Main.cachedItems) and its
	 * position in the shown list (lastIndex); Details steps through them.
	 */
	public static int selectedIndex = 0;
	public static int lastIndex = 0;
	public static String lastMessage = null;

	/**
	 * Lower-casing with Locale.ENGLISH keeps appName as "lightningwall" on every device locale, so
	 * all names built from it stay the same.
	 */
	public static final String appName = "LightningWall".toLowerCase(Locale.ENGLISH);
	public static final String basePackage = "de.peldevel.apk."+appName;
	public static final String userModulePrefix = "user.module."+appName;
	public static final String prefsName = basePackage+"_prefirences";
	public static final String pkgAction = basePackage+"PKG";
	/**
	 * Built by concatenation, e.g. "de.peldevel.apk.lightningwall.action.XTASKER".
	 */
	public static final String xTaskerAction =basePackage+".action.XTASKER";
	public static final String taskerAction = basePackage+".action.TASKER";
	public static final String xTablesAction = basePackage+".action.XTABLES";
	public static final String installAction = basePackage+".action.INSTALL";
	public static final String notifyAction = basePackage+".action.NOTIFY";
	public static final String flightAction = basePackage+".action.FLIGHT";
	
	public static final String[] privateNetworks = {
		"192.168.0.0/16",	// IPv4 range reserved for private networks
		"10.0.0.0/8",		// IPv4 range reserved for private networks
		"172.16.0.0/12",	// IPv4 range reserved for private networks
		"fec0::/10",		// IPv6 range reserved for private networks (deprecated)
		"fc00::/7",			// IPv6 range reserved for private networks
		"169.254.0.0/16",	// IPv4 range reserved for private link-locals
		"fe80::/10",		// IPv6 range reserved for private link-locals
		"224.0.0.0/4",		// IPv4 range reserved for multicast
		"ff00::/8",		// IPv6 range reserved for multicast
	};
	
	/**
	 * Turns a uid string into a map key, replacing minus signs with X, e.g. "-9" becomes
	 * "linux.uid.X9".
	 */
	static String toLinuxUid(String uid){
		return "linux.uid."+uid.replace("-", "X");
	}
	
	/**
	 * Must stay declared above linuxUserNames and linuxUidMap. Static fields initialise in source
	 * order, and both map constructors read this table. Each first entry must parse as an int.
	 */
	static final String[][] linuxUids = {
		{"-9", "Kernel"},
		{"0", "User ROOT"},
		{"1000", "SYSTEM server"},
		{"1011", "ADB daemon"},
		{"1013", "Mediaserver"},
		{"1014", "DHCP client"},
		{"1016", "VPN system"},
		{"1020", "mDNS responder"},
		{"1021", "GPS daemon"},
		{"1031", "Media-DRM"},
		{"1036", "LOG daemon"},
		{"2000", "ADB shell"},
		{"9999", "User NOBODY"},
	};
	public static final HashMap linuxUserNames = new LinuxUserNames();
	public static final HashMap linuxUidMap = new LinuxUidMap();
	
	public static final Object
		sync = new Object(),
		listLock = new Object()
	;

	public static boolean
		initialized = false,
		taskerEnabled = false,
		notifyEnabled = false,
		installEnabled = false
	;
	
	public static boolean
		flightMode = false,
		vibrating = false,
		running = false
	;
	
	public static void setRunning(boolean running){
		Settings.running = running;
	}
}
