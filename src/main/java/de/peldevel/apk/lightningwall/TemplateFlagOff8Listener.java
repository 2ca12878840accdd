package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 8 to toggleRx for the clicked view.
 */
class TemplateFlagOff8Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOff8Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleRx(v, 8);
    }
}
