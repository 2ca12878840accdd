package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 64 to toggleRx for the clicked view.
 */
class TemplateFlagOff64Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff64Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 64);
    }
}
