/*
 * Handles a long press on a list row by launching the app behind that row. The row position is
 * mapped through IntList to an index into the shared entries list, whose Item.key holds a package
 * name. The package manager is asked for every launcher activity, and the first one whose package
 * matches that key is started. The handler returns true on every path, so the long press counts as
 * consumed whether or not anything started.
 */
package de.peldevel.apk.lightningwall;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.core.IntList;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

import java.util.ArrayList;
import java.util.Iterator;

class AppLaunchLongClickListener implements AdapterView.OnItemLongClickListener {
    final Main owner;
    /**
     * Shared list of Item rows, indexed by the value IntList maps a row position to, not by the
     * row position itself.
     */
    private final ArrayList entries;

    AppLaunchLongClickListener(Main paramMain, ArrayList paramArrayList) {
        this.owner = paramMain;
        this.entries = paramArrayList;
    }

    public boolean onItemLongClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        // r indexes entries, while paramInt is only the position of the touched row.
        int r = IntList.get(paramInt);
        VibrationSettings.enableVibration(Main.appContext);
        try {
            Intent localIntent1 = new Intent("android.intent.action.MAIN");
            localIntent1.addCategory("android.intent.category.LAUNCHER");
            localIntent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            Iterator localIterator = Main.appContext.getPackageManager().queryIntentActivities(localIntent1, 0).iterator();
            // Launch the first launcher activity of the long-pressed package
            while (localIterator.hasNext()) {
                ResolveInfo localResolveInfo = (ResolveInfo) localIterator.next();
                // Package names are compared ignoring case. If no launcher activity matches,
                // nothing starts and the loop falls through to return true.
                if (localResolveInfo.activityInfo.packageName.equalsIgnoreCase(((Item) this.entries.get(r)).key)) {
                    Intent localIntent2 = new Intent("android.intent.action.MAIN");
                    localIntent2.addCategory("android.intent.category.LAUNCHER");
                    localIntent2.setComponent(new ComponentName(localResolveInfo.activityInfo.packageName, localResolveInfo.activityInfo.name));
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                    // from the application context, not from an activity.
                    localIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Main.appContext.startActivity(localIntent2);
                    return true;
                }
            }
            return true;
        } catch (Exception localException) {
            // Any exception, such as r lying outside entries or the start being refused, ends here
            // and only shows the localized failure toast.
            DeviceInfo.showToast(Main.appContext, this.owner.getString(R.string.failed));
        }
        return true;
    }
}
