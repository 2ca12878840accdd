/*
 * Forwards the clicked view and constant 8 to Template.toggleRx; the only state kept is the
 * Template reference.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 8 to toggleRx for the clicked view.
 */
class TemplateRxWnetListener implements View.OnClickListener {
    final Template outer;

    TemplateRxWnetListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 8);
    }
}
