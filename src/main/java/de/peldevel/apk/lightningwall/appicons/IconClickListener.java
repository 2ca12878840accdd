/*
 * Handles a tap in the icon picker: it stores the tapped position as the active icon, restarts if
 * the choice changed, then closes the dialog.
 */
package de.peldevel.apk.lightningwall.appicons;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

class IconClickListener implements AdapterView.OnItemClickListener {
	private final Context context;
	private final Dialog dialog;
	
	IconClickListener(Context context, Dialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VibrationSettings.enableVibration(context);
		// Must be read before setActiveIcon overwrites activeIndex, or every tap would look
		// unchanged.
		boolean changed = (position != AppIconManager.activeIndex);
		AppIconManager.setActiveIcon(context, position);
		
		if (changed) {
			DeviceInfo.restart(context);
		}

		// Any error from dismiss is swallowed so the handler does not throw.
		try {
			dialog.dismiss();
		}
		catch (Throwable t) {
			
		}
	}
}
