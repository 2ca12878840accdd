/*
 * On a click of its view, opens a HelpDialog on the app context with the flag true.
 * MainLongClickListener opens the same dialog with false.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.dialogs.HelpDialog;

class DialogOpenClickListener implements View.OnClickListener {
    final Main owner;

    DialogOpenClickListener(Main paramMain) {
        this.owner = paramMain;
    }

    public void onClick(View paramView) {
        new HelpDialog(Main.appContext, true);
    }
}
