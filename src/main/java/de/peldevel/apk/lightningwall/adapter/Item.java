/*
 * Plain data holder for one list row, with icon, display name, key and selection flag.
 */
package de.peldevel.apk.lightningwall.adapter;

import android.graphics.drawable.Drawable;

public class Item {
	public Drawable	icon;
	
	public String	name;
	public String	key;
	
	public boolean	selected;
}
