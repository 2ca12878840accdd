/*
 * Forwards the clicked view and constant 128 to Template.toggleTx, matching the value of the
 * receive-side Enet listener.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 128 to toggleTx for the clicked view.
 */
class TemplateTxEnetListener implements View.OnClickListener {
    final Template outer;

    TemplateTxEnetListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 128);
    }
}
