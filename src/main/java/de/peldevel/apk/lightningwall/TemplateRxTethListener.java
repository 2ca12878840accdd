/*
 * Forwards the clicked view and constant 32 to Template.toggleRx; the view is passed on unchanged
 * together with the fixed value.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 32 to toggleRx for the clicked view.
 */
class TemplateRxTethListener implements View.OnClickListener {
    final Template outer;

    TemplateRxTethListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 32);
    }
}
