package de.peldevel.apk.lightningwall;

import android.view.View;

/**
 * Passes mask 16 to toggleTx for the clicked view.
 */
class TemplateFlagOn16Listener implements View.OnClickListener {
    final Template outer;

    TemplateFlagOn16Listener(Template context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.toggleTx(v, 16);
    }
}
