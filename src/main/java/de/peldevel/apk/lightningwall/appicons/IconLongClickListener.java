/*
 * On a long-press of a picker row, opens that entry's url with ACTION_VIEW. An entry with a null
 * url leaves the event unconsumed.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IconLongClickListener implements AdapterView.OnItemLongClickListener {
	private final Context context;
	
	IconLongClickListener(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		VibrationSettings.enableVibration(context);
		String url = AppIconManager.icons.get(position).url;

		boolean consumed = false;
		
		if (url != null) {
			// A value without "://", such as a bare host name, gets an http scheme added in front
			// so Uri.parse gives a link that can be opened.
			if (!url.contains("://")) {
				url = "http://" + url;
			}
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			consumed = true;
		}

		return consumed;
	}
}
