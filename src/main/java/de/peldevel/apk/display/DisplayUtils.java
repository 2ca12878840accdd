package de.peldevel.apk.display;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Helper class to handle different display and screen configurations.
 */
public class DisplayUtils {
	/** Returns true if the device is using the "tablet" resource. */
	public static boolean isTablet(Context ctx) {
		// The value comes from a boolean resource, so the system's resource qualifiers for the
		// current screen decide it, not any runtime measurement.
		return ctx.getResources().getBoolean(de.peldevel.apk.lightningwall.R.bool.sidemenu_isTablet);
	}

	/**
	 * Returns whether the device is in landscape orientation. The parameter "cfg" is
	 * allowed to be null which indicates to use the current device configuration (see
	 * {@link #isLandscape(Context)}).
	 */
	public static boolean isLandscape(Context ctx, Configuration cfg) {
		boolean landscape = false;
		// A null cfg falls back to the configuration currently held by the context's resources.
		if (cfg == null) {
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				landscape = true;
			}
		} else if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
		}
		return landscape;
	}

	/** Returns whether the device is in landscape orientation, see {@link #isLandscape(Context, Configuration)}. */
	public static boolean isLandscape(Context ctx) { return isLandscape(ctx, null); }

	/**
	 * Returns true if the device uses the tablet resource and is in landscape orientation,
	 * see {@link #isTablet(Context)} and {@link #isLandscape(Context, Configuration)}.
	 */
	public static boolean isTabletLandscape(Context ctx, Configuration cfg) {
		// The tablet check runs first, so the orientation is only read on tablet resources.
		if (!isTablet(ctx)) return false;
		return isLandscape(ctx, cfg);
	}

	/**
	 * Returns true if the device uses the tablet resource and is in landscape orientation,
	 * see {@link #isTablet(Context)} and {@link #isLandscape(Context)}.
	 */
	public static boolean isTabletLandscape(Context ctx) { return isTabletLandscape(ctx, null); }

}
