/*
 * Forwards the clicked view and constant 256 to Template.toggleRx; together with its siblings it
 * covers the values 1 through 512.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 256 to toggleRx for the clicked view.
 */
class TemplateRxWmaxListener implements View.OnClickListener {
    final Template outer;

    TemplateRxWmaxListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 256);
    }
}
