/*
 * On a long click, copies the core Settings.xTaskerAction text to the clipboard through the
 * android.text.ClipboardManager API and then shows a confirmation toast.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import de.peldevel.apk.common.util.DeviceInfo;

class TaskerNoteLongClickListener implements View.OnLongClickListener {
	final Tasker tasker;
	
	
	TaskerNoteLongClickListener(final Tasker tasker) {
		this.tasker = tasker;
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		// Any Throwable from the service lookup, the cast or setText is swallowed, so the toast
		// below is shown either way.
		try {
			((android.text.ClipboardManager)tasker.getSystemService(Context.CLIPBOARD_SERVICE)).setText(de.peldevel.apk.lightningwall.core.Settings.xTaskerAction);
		}
		catch (Throwable ignored) {}
		
		DeviceInfo.showToast(tasker.context, tasker.getString(R.string.clipboard_copied));
		return true;
	}
}
