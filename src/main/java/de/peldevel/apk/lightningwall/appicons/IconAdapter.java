/*
 * Shows each icon entry in the picker list as a row with an image and a label. Row views are
 * reused, with their child views cached in a holder stored as the view tag.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.lightningwall.R;

import java.util.ArrayList;

public class IconAdapter extends ArrayAdapter<IconEntry> {

	Context context; 
	int layoutResourceId;
	ArrayList<IconEntry> icons = null;
	
	public IconAdapter(Context context, int layoutResourceId, ArrayList<IconEntry> icons) {
		super(context, layoutResourceId, icons);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IconViewHolder holder = null;
		
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView != null) {
			holder = (IconViewHolder) convertView.getTag();
		}
		else {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			// Passing parent with attachToRoot false gives the row the right layout params without
			// adding it to the list.
			convertView = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new IconViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.icn);
			holder.labelView = (TextView) convertView.findViewById(R.id.txt);
			
			convertView.setTag(holder);
		}
		
		holder.iconView.setImageDrawable(context.getResources().getDrawable(this.icons.get(position).iconRes));

		// The first entry, the default icon, is labelled with the app name instead of its own
		// title.
		if (position == 0) {
			holder.labelView.setText(context.getString(R.string.app_name));
		}
		else {
			holder.labelView.setText(this.icons.get(position).title);
		}
		
		return convertView;
	}
}
