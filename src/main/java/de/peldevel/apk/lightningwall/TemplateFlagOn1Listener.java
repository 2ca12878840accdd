package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 1 to toggleTx for the clicked view.
 */
class TemplateFlagOn1Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOn1Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 1);
    }
}
