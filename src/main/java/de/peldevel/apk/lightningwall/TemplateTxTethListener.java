/*
 * Forwards the clicked view and constant 32 to Template.toggleTx, matching the value of the
 * receive-side Teth listener.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 32 to toggleTx for the clicked view.
 */
class TemplateTxTethListener implements View.OnClickListener {
    final Template outer;

    TemplateTxTethListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 32);
    }
}
