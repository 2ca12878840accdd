/*
 * Turns a Settings.notifyAction broadcast into a new launch of Main with the install action. The
 * "pkg" extra is passed on under the key Settings.pkgAction.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.peldevel.apk.lightningwall.Main;
import de.peldevel.apk.lightningwall.core.Settings;

public class Xnotify extends BroadcastReceiver
{
	@Override
	public void onReceive	(	Context context,
								Intent intent	)
	{
		// A null action or missing extras throws inside this try, and the broadcast is then
		// dropped without notice.
		try
		{
			String action = intent.getAction();
			if	(action.equals(Settings.notifyAction))
			{
				Bundle extras	= intent.getExtras();
				String pkg		= extras.getString("pkg");
				Intent next		= new Intent(context, Main.class);
				// Adding the current time in milliseconds gives each launch intent its own
				// distinct data.
				next.setData(Uri.withAppendedPath(Uri.parse("specialtastylwnote://noteId/"), String.valueOf(java.lang.System.currentTimeMillis())));
				next.setAction(Settings.installAction);
				// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK
				// replaces any task already there.
				next.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK				|
								Intent.FLAG_ACTIVITY_CLEAR_TASK				);
				
				final Bundle bundle = new Bundle();
				bundle.putString(Settings.pkgAction, pkg);
				next.putExtras(bundle);
				context.startActivity(next);
			}
		}
		catch(Exception e)
		{
		}
	}
}
