/*
 * Builds and shows the dialog in the constructor itself, so creating the object is the whole call;
 * OK has no listener and only closes the dialog, and back cancels it because cancelable is true.
 */
package de.peldevel.apk.lightningwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.lightningwall.R;

/**
 * Help for the notice shown while the licence is not active. A tap (full true) explains which
 * menu entries need the licence; a long press shows the short note.
 */
public class HelpDialog {

    public HelpDialog(Context context, boolean full) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.app_name));
        builder.setMessage(context.getString(full ? R.string.main_help_full : R.string.main_help_short));
        builder.setPositiveButton(context.getString(R.string.ok), null);
        builder.setCancelable(true);
        builder.create().show();
    }
}
