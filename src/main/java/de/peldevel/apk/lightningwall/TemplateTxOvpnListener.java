/*
 * Forwards the clicked view and constant 512 to Template.toggleTx, matching the value of the
 * receive-side Ovpn listener.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 512 to toggleTx for the clicked view.
 */
class TemplateTxOvpnListener implements View.OnClickListener {
    final Template outer;

    TemplateTxOvpnListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 512);
    }
}
