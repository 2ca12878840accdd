/*
 * Click handler that keeps its Template and, on every click, forwards the clicked view with one
 * constant bit to Template.toggleTx.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 8 to toggleTx for the clicked view.
 */
class TemplateTxWnetListener implements View.OnClickListener {
    final Template outer;

    TemplateTxWnetListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 8);
    }
}
