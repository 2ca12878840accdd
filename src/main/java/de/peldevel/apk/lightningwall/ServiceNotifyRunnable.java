/*
 * Tries to deactivate the service returned by TaskerBridgeLocator.getService(). If that throws for
 * any reason, it builds a notification from the settings_config_info and settings_config_note
 * strings and posts it under id 0, cancelling any earlier one with that id first.
 * Main.settingsReloading is cleared at the end in either case.
 */
package de.peldevel.apk.lightningwall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;

import de.peldevel.apk.lightningwall.appicons.AppIconManager;

class ServiceNotifyRunnable implements Runnable {
    public void run() {
        try {
            TaskerBridgeLocator.getService().setActive(false);
        } catch (Throwable th) {
            Notification notification = new android.support.v4.app.NotificationCompat.Builder(Main.appContext).setSmallIcon(AppIconManager.getActiveIconRes(Main.appContext)).setWhen(System.currentTimeMillis()).setTicker("LightningWall: " + Main.appContext.getString(R.string.settings_config_info)).setContentTitle("LightningWall").setContentText(Main.appContext.getString(R.string.settings_config_note)).setContentIntent(PendingIntent.getActivity(Main.appContext, 0, new Intent(), 0)).setAutoCancel(true).setPriority(0).build();
            NotificationManager notificationManager = (NotificationManager) Main.appContext.getSystemService(Service.NOTIFICATION_SERVICE);
            try {
                notificationManager.cancel(0);
            } catch (Exception e) {
            }
            try {
                notificationManager.notify(0, notification);
            } catch (Exception e) {
            }
        }
        // This sits outside the try, so the flag is reset whether the deactivation worked or the
        // notification path ran.
        Main.settingsReloading = false;
    }
}
