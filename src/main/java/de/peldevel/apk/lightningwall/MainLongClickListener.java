/*
 * On a long press, opens a HelpDialog with the flag false. It returns false, so the long press is
 * not reported as consumed.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.dialogs.HelpDialog;

class MainLongClickListener implements View.OnLongClickListener {
    final Main owner;

    MainLongClickListener(Main paramMain) {
        this.owner = paramMain;
    }

    public boolean onLongClick(View paramView) {
        new HelpDialog(Main.appContext, false);
        return false;
    }
}
