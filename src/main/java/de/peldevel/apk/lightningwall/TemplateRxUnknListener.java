/*
 * Forwards the clicked view and constant 16 to Template.toggleRx; the sibling listeners send the
 * other distinct powers of two.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 16 to toggleRx for the clicked view.
 */
class TemplateRxUnknListener implements View.OnClickListener {
    final Template outer;

    TemplateRxUnknListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 16);
    }
}
