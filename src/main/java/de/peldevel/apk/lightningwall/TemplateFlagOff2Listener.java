package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 2 to toggleRx for the clicked view.
 */
class TemplateFlagOff2Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff2Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 2);
    }
}
