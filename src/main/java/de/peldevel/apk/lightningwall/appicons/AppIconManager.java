/*
 * Lets the user pick one of several launcher icons and keeps that choice in effect. The icon list,
 * the active index and the Xposed flag are static state shared by the whole process, and
 * loadSettings fills them from default shared preferences on first use. showIconPicker builds a
 * dialog whose click listener calls setActiveIcon. That stores the index and then runs
 * updateComponentStates, which switches the launcher components for each index. getActiveIconRes
 * and applyActionBarIcon let other screens show the same icon.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ListView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class AppIconManager {
	/**
	 * An entry's position in this list is the suffix of the ".Launch" and ".Xposed" components
	 * switched in updateComponentStates, so the list must match those components. A null url makes
	 * a long-click do nothing.
	 */
	static final ArrayList<IconEntry> icons = new ArrayList<>(Arrays.asList(
			// first icon must be default icon
			new IconEntry(R.drawable.appicon0, "Jane Roe", null),
			new IconEntry(R.drawable.appicon1, "John Doe", "")
	));

	/**
	 * Index into icons of the chosen entry, stored under "appicons__active". IconClickListener
	 * reads it directly.
	 */
	static int activeIndex = 0;
	private static boolean xposedEnabled = false;
	/**
	 * Makes loadSettings read preferences only once per process; after that the setters keep the
	 * fields and preferences in step.
	 */
	private static boolean settingsLoaded = false;
	/**
	 * Reflection handles, cached after the first successful lookup in applyActionBarIcon.
	 */
	private static Method getActionBarMethod = null;
	private static Method setIconMethod = null;

	public static int getIconCount() {
		return icons.size();
	}

	public static void showIconPicker(Context context) {
		loadSettings(context);
		Dialog dialog = new Dialog(context);
		// Window features must be requested before setContentView, so this call has to come first.
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setContentView(R.layout.icons_dialog);
		dialog.setTitle(context.getString(R.string.settings_change_icon_get));
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, getActiveIconRes(context));

		ListView list = (ListView) dialog.findViewById(R.id.list);
		list.setAdapter(new IconAdapter(context, R.layout.icons_items, icons));
		list.setLongClickable(true);
		list.setOnItemLongClickListener(new IconLongClickListener(context));
		list.setOnItemClickListener(new IconClickListener(context, dialog));

		dialog.setOnDismissListener(new IconDismissListener(context));

		dialog.show();
	}

	public static void setXposedEnabled(Context context, boolean enabled) {
		loadSettings(context);
		xposedEnabled = enabled;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("appicons__xposed", xposedEnabled);
		// commit writes synchronously, so the flag is stored before the components are switched.
		editor.commit();
		updateComponentStates(context);
	}

	public static int getActiveIconRes(Context context) {
		loadSettings(context);
		return icons.get(activeIndex).iconRes;
	}

	static void setActiveIcon(Context context, int index) {
		activeIndex = index;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("appicons__active", activeIndex);
		editor.commit();
		updateComponentStates(context);
	}

	public static boolean isXposedEnabled(Context context) {
		loadSettings(context);
		return xposedEnabled;
	}
	
	public static void applyActionBarIcon(Context context) {
		// Runs only above API 10, where Activity has getActionBar; the method is looked up by
		// reflection rather than called directly.
		if (DeviceInfo.getSdkVersion() > Build.VERSION_CODES.GINGERBREAD_MR1) {
			loadSettings(context);
    		try
    		{
    			if (getActionBarMethod == null) {
    				getActionBarMethod = Activity.class.getDeclaredMethod("getActionBar");
    			}
    			// invoke needs context to be an Activity. If it is not, or the action bar is null,
    			// the exception ends in the empty catch and the icon stays as it was.
    			Object actionBar = getActionBarMethod.invoke(context);
    			if (setIconMethod == null) {
    				setIconMethod = actionBar.getClass().getDeclaredMethod("setIcon", int.class);
    			}
    			setIconMethod.invoke(actionBar, getActiveIconRes(context));
    		} catch (Throwable e) {}
		}
	}
	
	private static void loadSettings(Context context) {
		if (!settingsLoaded) {
			settingsLoaded = true;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			activeIndex = preferences.getInt("appicons__active", 0);
			xposedEnabled = preferences.getBoolean("appicons__xposed", false);
		}
	}
	
	/**
	 * For each index i, ".Launch"+i is enabled only for the active index while Xposed mode is off,
	 * and ".Xposed"+i is enabled for the active index either way. Example: activeIndex 1 with
	 * Xposed on leaves only ".Xposed1" enabled. DONT_KILL_APP keeps the process running, and a
	 * failure on one component is ignored so the others are still set.
	 */
	private static void updateComponentStates(Context context) {
		String basePackage = context.getPackageName();
		PackageManager pm = context.getPackageManager();

		for (int i = 0; i < icons.size(); i++) {
			int state = (i == activeIndex && !xposedEnabled) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			try {
				pm.setComponentEnabledSetting(
						new ComponentName(basePackage, basePackage + ".Launch" + i),
						state,
						PackageManager.DONT_KILL_APP);
			} catch (Throwable e) {}
			state = (i == activeIndex) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			try {
				pm.setComponentEnabledSetting(
						new ComponentName(basePackage, basePackage + ".Xposed" + i),
						state,
						PackageManager.DONT_KILL_APP);
			} catch (Throwable e) {}
		}
	}
}
