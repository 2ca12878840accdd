/*
 * Forwards the clicked view and constant 512, the highest of the Template values, to
 * Template.toggleRx on every click.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 512 to toggleRx for the clicked view.
 */
class TemplateRxOvpnListener implements View.OnClickListener {
    final Template outer;

    TemplateRxOvpnListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 512);
    }
}
