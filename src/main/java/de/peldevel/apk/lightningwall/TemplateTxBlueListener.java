/*
 * Forwards the clicked view and constant 64 to Template.toggleTx, mirroring the receive-side
 * listener that passes the same value.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 64 to toggleTx for the clicked view.
 */
class TemplateTxBlueListener implements View.OnClickListener {
    final Template outer;

    TemplateTxBlueListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 64);
    }
}
