/*
 * Forwards the clicked view and constant 2 to Template.toggleRx; the only state kept is the
 * Template reference.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 2 to toggleRx for the clicked view.
 */
class TemplateRxCellListener implements View.OnClickListener {
    final Template outer;

    TemplateRxCellListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 2);
    }
}
