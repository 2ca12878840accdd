/*
 * Forwards the clicked view and constant 64 to Template.toggleRx; the sibling Template listeners
 * each send a different power of two.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 64 to toggleRx for the clicked view.
 */
class TemplateRxBlueListener implements View.OnClickListener {
    final Template outer;

    TemplateRxBlueListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 64);
    }
}
