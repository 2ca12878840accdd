/*
 * Forwards the clicked view and constant 128 to Template.toggleRx; the sibling listeners cover the
 * powers of two from 1 to 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 128 to toggleRx for the clicked view.
 */
class TemplateRxEnetListener implements View.OnClickListener {
    final Template outer;

    TemplateRxEnetListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 128);
    }
}
