/*
 * Prints the main screen's state after launch, asserting nothing. It registers three packages, two
 * of them requesting INTERNET, makes AsyncTasks run inline, drives Main through its whole start
 * and idles the main looper so loading finishes. It then writes each list row's label, its visible
 * TX and RX cells with their blocked or open state, and every alert dialog still showing to
 * standard output.
 */
package de.peldevel.apk.lightningwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Start example, run by: mvn -q test -Dtest=StartApp. Does the launcher's part and prints what
 * the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Registers a package with Robolectric's package manager, giving only its name, label and
     * requested permissions.
     */
    static void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Joins a row's visible cells as the id's entry name without its first three characters, then
     * =blocked for a red background and =open for any other colour; a background that is not a
     * ColorDrawable throws ClassCastException.
     */
    static String cells(View row) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View cell = ((ViewGroup) row).getChildAt(i);
            if (cell.getVisibility() != View.VISIBLE) continue;
            int color = ((ColorDrawable) cell.getBackground()).getColor();
            out.append(" " + cell.getResources().getResourceEntryName(cell.getId()).substring(3) + (color == Color.RED ? "=blocked" : "=open"));
        }
        return out.toString();
    }

    @Test
    public void start() {
        install("org.example.browser", "Browser", "android.permission.INTERNET");
        install("org.example.mail", "Mail", "android.permission.INTERNET");
        install("org.example.notes", "Notes");
        // Set before the activity is built so its AsyncTasks finish on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create().start().postCreate(null).resume().visible();
        // Delivers results posted to the main looper, so the list holds its rows before printing.
        shadowOf(Looper.getMainLooper()).idle();
        Main main = controller.get();

        System.out.println("Title: " + main.getTitle());
        ListView list = main.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row " + i + ": " + ((TextView) row.findViewById(R.id.txt)).getText());
            TableRow tx = row.findViewById(R.id.nTX);
            TableRow rx = row.findViewById(R.id.nRX);
            System.out.println("  TX:" + cells(tx));
            System.out.println("  RX:" + cells(rx));
        }
        // Dialogs already dismissed, and dialogs that are not AlertDialogs, are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog)
                System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle() + ": " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }
}
