package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 1 to toggleRx for the clicked view.
 */
class TemplateFlagOff1Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff1Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 1);
    }
}
