/*
 * Forwards the clicked view and constant 4 to Template.toggleRx; each Template listener is bound
 * to a single value.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 4 to toggleRx for the clicked view.
 */
class TemplateRxWifiListener implements View.OnClickListener {
    final Template outer;

    TemplateRxWifiListener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 4);
    }
}
