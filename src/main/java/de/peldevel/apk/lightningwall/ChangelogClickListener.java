/*
 * Holds the About screen and reads its context field on each click, so that field must be set
 * before the first click; every click builds a new dialog.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.dialogs.StartupDialog;

/**
 * Click handler on the About screen: calls enableVibration, then shows a StartupDialog.
 */
class ChangelogClickListener implements View.OnClickListener {
    final About outer;

    ChangelogClickListener(About context) {
        this.outer = context;
    }

    @Override
    public void onClick(View view) {
        VibrationSettings.enableVibration(outer.context);
        // A new dialog is built on every click.
        new StartupDialog(outer.context).show();
    }
}
