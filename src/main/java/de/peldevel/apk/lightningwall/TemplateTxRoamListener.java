/*
 * Forwards the clicked view and constant 1 to Template.toggleTx, the same value its receive-side
 * counterpart uses.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 1 to toggleTx for the clicked view.
 */
class TemplateTxRoamListener implements View.OnClickListener {
    final Template outer;

    TemplateTxRoamListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 1);
    }
}
