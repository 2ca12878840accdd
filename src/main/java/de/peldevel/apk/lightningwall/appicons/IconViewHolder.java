/*
 * Caches a picker row's image and label views so IconAdapter avoids repeated lookups.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.widget.ImageView;
import android.widget.TextView;

class IconViewHolder {
		ImageView iconView;
		TextView labelView;
	}
