/*
 * Forwards the clicked view and constant 16 to Template.toggleTx, matching the value of the
 * receive-side Unkn listener.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 16 to toggleTx for the clicked view.
 */
class TemplateTxUnknListener implements View.OnClickListener {
    final Template outer;

    TemplateTxUnknListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 16);
    }
}
