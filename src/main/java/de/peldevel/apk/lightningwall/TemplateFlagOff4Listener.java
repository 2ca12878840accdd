package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 4 to toggleRx for the clicked view.
 */
class TemplateFlagOff4Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff4Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 4);
    }
}
