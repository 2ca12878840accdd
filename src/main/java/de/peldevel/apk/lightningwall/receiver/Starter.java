/*
 * Broadcast receiver for boot completion and for its own notification action. On boot it posts a
 * notification and starts an AirplaneModeThread with true, but only if the stored prefs have
 * "settings__fmod" set and "settings__dsbl" unset. The notification's button sends
 * Settings.flightAction back to this receiver. That starts the thread with false and removes the
 * notification.
 */
package de.peldevel.apk.lightningwall.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.R;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

public class Starter extends BroadcastReceiver {
	
	Boolean rootFailed = false;
	Boolean flightSwitched = false;
	Handler handler = null;
	
	private Boolean mehLucky()
	{
		return	false;
	}
	private void onFlightAction(Context context)
	{
		startAirplaneMode(context, false);
		dismissFailureNotification(context);
	}
	private void startAirplaneMode(Context context, boolean airplaneOn)
	{
		// The handler is created on first use and reused by later calls on the same receiver
		// instance.
		if	(handler == null)	handler = new FailureToastHandler(this, context);
		(new AirplaneModeThread(this, airplaneOn)).start();
	}

	private void onBoot(Context context)
	{
		if	(!mehLucky())
		{
			SharedPreferences preferences = DeviceInfo.getPrefs(Settings.prefsName, context);
			DeviceInfo.makePrefsReadable(Settings.prefsName, context);
			// Both keys default to false when absent, so without stored prefs nothing happens on
			// boot.
			if	(	(!preferences.getBoolean("settings__dsbl", false)) &&
					(preferences.getBoolean("settings__fmod", false))
			)
			{
				showFailureNotification(context);
				startAirplaneMode(context, true);
			}
		}
	}
	
	private void showFailureNotification(Context context)
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(AppIconManager.getActiveIconRes(context))
				.setWhen(java.lang.System.currentTimeMillis())
				.setContentTitle("LightningWall")
				.setContentText(context.getString(R.string.xposed_fail_note))
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), 0))
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		// This second call replaces the content intent set in the chain with one using
		// FLAG_UPDATE_CURRENT, just as the setPriority call below overrides the earlier priority.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		builder.setVibrate(new long[0]);
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		builder.setTicker(context.getString(R.string.xposed_fail_tick));
		// Names this receiver class and Settings.flightAction explicitly, so pressing the button
		// reaches onReceive and then onFlightAction.
		PendingIntent flightIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, Starter.class).setAction(Settings.flightAction), PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(0, context.getString(R.string.xposed_flight_action), flightIntent);
		NotificationManager ntf = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// dismissFailureNotification cancels by this same id, so the two numbers must match.
		ntf.notify(6454, builder.build());
	}
	
	private void dismissFailureNotification(Context context)
	{
		try
		{
			NotificationManager ntf = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			ntf.cancel(6454);
		}
		catch(Exception e)
		{
			
		}
		// Closing system dialogs collapses the notification shade after the button is pressed.
		context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null)
		{
			String action = intent.getAction();
			if (action != null)
			{
				if	(action.equals(Intent.ACTION_BOOT_COMPLETED))
				{
					onBoot(context);
				}
				if	(action.equals(Settings.flightAction))
				{
					onFlightAction(context);
				}
			}
		}
	}
}
