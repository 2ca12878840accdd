/*
 * Forwards the clicked view and constant 2 to Template.toggleTx, the same value its receive-side
 * counterpart uses.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 2 to toggleTx for the clicked view.
 */
class TemplateTxCellListener implements View.OnClickListener {
    final Template outer;

    TemplateTxCellListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 2);
    }
}
