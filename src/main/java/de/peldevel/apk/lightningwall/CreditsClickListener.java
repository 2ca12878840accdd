/*
 * Holds the About screen and builds a new InfoDialog from its context field on every click, so
 * each click gets a fresh dialog rather than reusing one.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.dialogs.InfoDialog;

/**
 * Click handler on the About screen: calls enableVibration, then shows an InfoDialog.
 */
class CreditsClickListener implements View.OnClickListener {
    final About outer;

    CreditsClickListener(About context) {
        this.outer = context;
    }

    @Override
    public void onClick(View view) {
        VibrationSettings.enableVibration(outer.context);
        new InfoDialog(outer.context).show();
    }
}
