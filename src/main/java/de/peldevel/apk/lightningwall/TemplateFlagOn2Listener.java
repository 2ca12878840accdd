package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 2 to toggleTx for the clicked view.
 */
class TemplateFlagOn2Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOn2Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 2);
    }
}
