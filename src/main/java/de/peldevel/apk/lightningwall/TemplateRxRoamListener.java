/*
 * Forwards the clicked view and constant 1, the lowest of the Template values, to
 * Template.toggleRx on every click.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 1 to toggleRx for the clicked view.
 */
class TemplateRxRoamListener implements View.OnClickListener {
    final Template outer;

    TemplateRxRoamListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 1);
    }
}
