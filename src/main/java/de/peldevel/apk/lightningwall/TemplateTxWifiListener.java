/*
 * Forwards the clicked view and constant 4 to Template.toggleTx, the same value its receive-side
 * counterpart uses.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 4 to toggleTx for the clicked view.
 */
class TemplateTxWifiListener implements View.OnClickListener {
    final Template outer;

    TemplateTxWifiListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 4);
    }
}
