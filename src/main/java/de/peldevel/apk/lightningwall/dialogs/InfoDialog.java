/*
 * Keeps a context and builds a new alert on each show call, so show may be called repeatedly; the
 * OK button has no listener and only closes the dialog.
 */
package de.peldevel.apk.lightningwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.lightningwall.R;

/**
 * The credits dialog of the About screen.
 */
public class InfoDialog {
    private final Context context;

    public InfoDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.about_credits))
                .setMessage(context.getString(R.string.info_credits_text))
                .setPositiveButton(context.getString(R.string.ok), null)
                .create().show();
    }
}
