/*
 * Static helpers used across the app: preference stores that a hook in another process can read,
 * relaunching the entry screen, and small device, file and formatting utilities. init must run
 * before getThemeContext returns anything but null. restart and updateSearch both find the entry
 * screen through getMainIntent and return silently when there is none; restart then kills the
 * process, while updateSearch keeps it.
 */
package de.peldevel.apk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device, preference and file helpers shared by the app's screens, receivers and the hook.
 */
public class DeviceInfo {
	private static Context themeContext = null;

	/**
	 * Keeps the application context for the menu helpers.
	 */
	public static void init(Context context) {
		themeContext = context.getApplicationContext();
	}

	public static Context getThemeContext() {
		return themeContext;
	}

	public static boolean hasFlag(int value, int flag) {
		// True only when every bit of flag is set: hasFlag(0b0110, 0b0010) is true,
		// hasFlag(0b0110, 0b0011) is false, and a flag of 0 is always true.
		return (value & flag) == flag;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Opens a world-readable store, so the hook in the system server can read the same file.
	 */
	@SuppressWarnings("deprecation")
	public static SharedPreferences getPrefs(String name, Context context) {
		return context.getSharedPreferences(name, Context.MODE_WORLD_READABLE);
	}

	/**
	 * Makes the store's file (and the folders to it) readable for the hook after a write.
	 */
	public static void makePrefsReadable(String name, Context context) {
		File dir = new File(context.getApplicationInfo().dataDir);
		File prefs = new File(new File(dir, "shared_prefs"), name + ".xml");
		// The data folder and its shared_prefs folder get execute for everyone so the path can be
		// traversed, and the XML gets read for everyone; a readable file inside a folder that
		// cannot be traversed would still be unreachable.
		dir.setExecutable(true, false);
		prefs.getParentFile().setExecutable(true, false);
		prefs.setReadable(true, false);
	}

	public static void put(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Starts the launcher screen again as a new task, closing the current one, then ends the app's
	 * process, so no old screen saves over what the caller deleted.
	 */
	public static void restart(Context context) {
		Intent intent = getMainIntent(context);
		if (intent == null) return;
		// CLEAR_TASK together with NEW_TASK drops the screens of the existing task, so the
		// relaunched entry screen is the only one left.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		if (context instanceof Activity) ((Activity) context).finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The launcher's intent; with the launcher icon hidden, the alias that is on (the active
	 * .Xposed one) answers ACTION_MAIN in the app's package.
	 */
	private static Intent getMainIntent(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) return intent;
		// getLaunchIntentForPackage needs a launcher entry; the fallback takes the first
		// ACTION_MAIN activity of this package and gives null when there is none.
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName()), 0);
		return found.isEmpty() ? null : new Intent(Intent.ACTION_MAIN).setClassName(context, found.get(0).activityInfo.name);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String timestamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
	}

	/**
	 * The Tasker task that the app's connection events run: named after the app.
	 */
	public static String getTaskName(Context context) {
		// labelRes must point to a string resource, because getString throws for a label id of 0.
		return context.getString(context.getApplicationInfo().labelRes);
	}

	/**
	 * This build's version code, 0 when the package cannot be read.
	 */
	public static long getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Main reads settings__searchr only when it is built: build it anew below the calling screen,
	 * so it shows the search bar or the search item as chosen.
	 */
	public static void updateSearch(Context context) {
		Intent intent = getMainIntent(context);
		if (intent == null) return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// startActivities stacks the two in order, with the entry screen at the bottom and a new
		// instance of the caller's class on top, so the user stays on the same screen.
		context.startActivities(new Intent[] { intent, new Intent(context, context.getClass()) });
		if (context instanceof Activity) ((Activity) context).finish();
	}

	public static String getIconCachePath(Context context, String packageName) {
		// One PNG per package in the cache folder; com.example.app gives
		// <cacheDir>/com.example.app.png.
		return context.getCacheDir().getAbsolutePath() + File.separator + packageName + ".png";
	}

	public static String buildInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + Build.VERSION.SDK_INT;
	}

	public static double getScreenInches(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give each side in inches, and hypot gives the diagonal:
		// 1080 by 1920 pixels at 420 dpi is 2.57 by 4.57, a diagonal of about 5.24.
		return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
	}

	/**
	 * Mode for exported files: readable by the app that the file is shared with.
	 */
	@SuppressWarnings("deprecation")
	public static int getFlags(Context context) {
		return Context.MODE_WORLD_READABLE;
	}

	/**
	 * Copies the stream into the named file and closes the stream; with MODE_WORLD_READABLE the
	 * file becomes readable for others.
	 */
	public static void exportStream(InputStream in, String fileName, int mode) {
		try {
			OutputStream out = new FileOutputStream(fileName);
			byte[] buffer = new byte[8192];
			// Stops at end of stream or at a read of zero bytes; a null stream gives an empty
			// file.
			for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			out.close();
			// ownerOnly is false only for MODE_WORLD_READABLE; any other mode only makes sure the
			// owner can read the file.
			new File(fileName).setReadable(true, mode != Context.MODE_WORLD_READABLE);
			if (in != null) in.close();
		} catch (Exception e) {
		}
	}
}
