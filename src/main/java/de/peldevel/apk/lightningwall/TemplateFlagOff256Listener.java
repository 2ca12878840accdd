package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 256 to toggleRx for the clicked view.
 */
class TemplateFlagOff256Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff256Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 256);
    }
}
