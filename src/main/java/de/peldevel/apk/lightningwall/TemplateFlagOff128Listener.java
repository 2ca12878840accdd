package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 128 to toggleRx for the clicked view.
 */
class TemplateFlagOff128Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff128Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 128);
    }
}
