/*
 * An ArrayAdapter that lets the base class build each title row, then sets white text and adds the
 * icon at the same position. titles and icons are parallel arrays, so icons needs at least as many
 * entries as titles.
 */
package de.peldevel.apk.display;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Side menu rows: a title with its icon, on the left for the left menu and on the right for the
 * right one. The row layout must be a TextView, as android.R.layout.simple_list_item_1 is.
 */
public class MenuAdapter extends ArrayAdapter<String> {
	int[] icons;
	boolean left;

	public MenuAdapter(Context context, int layoutId, String[] titles, int[] icons, boolean left) {
		super(context, layoutId, titles);
		this.icons = icons;
		this.left = left;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		TextView row = (TextView) super.getView(pos, v, parent);
		row.setTextColor(Color.WHITE);
		// icons[pos] is a drawable resource id; the 0 in the other slots leaves those sides
		// without a drawable.
		if (left) row.setCompoundDrawablesWithIntrinsicBounds(icons[pos], 0, 0, 0);
		else row.setCompoundDrawablesWithIntrinsicBounds(0, 0, icons[pos], 0);
		return row;
	}
}
