/*
 * Forwards the clicked view and constant 256 to Template.toggleTx, matching the value of the
 * receive-side Wmax listener.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 256 to toggleTx for the clicked view.
 */
class TemplateTxWmaxListener implements View.OnClickListener {
    final Template outer;

    TemplateTxWmaxListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 256);
    }
}
