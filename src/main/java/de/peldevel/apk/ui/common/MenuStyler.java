/*
 * Holds three preset show-as-action combinations and applies one to a MenuItem; the constructor
 * keeps nothing from its context, and applyStyle passes any int straight to setShowAsAction.
 */
package de.peldevel.apk.ui.common;

import android.content.Context;
import android.view.MenuItem;

/**
 * Places menu items in the action bar: styleDefault shows the item there with its text when there
 * is room, stylePlain only when there is room, styleAlways always.
 */
public class MenuStyler {
	public final int styleDefault = MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT;
	public final int stylePlain = MenuItem.SHOW_AS_ACTION_IF_ROOM;
	public final int styleAlways = MenuItem.SHOW_AS_ACTION_ALWAYS;

	public MenuStyler(Context context) {
	}

	public void applyStyle(MenuItem item, int style) {
		item.setShowAsAction(style);
	}
}
