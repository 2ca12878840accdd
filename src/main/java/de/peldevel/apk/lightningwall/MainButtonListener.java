/*
 * Opens the about screen through Main.openAbout on every click, ignoring which view was clicked.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

class MainButtonListener implements View.OnClickListener {
    final Main outer;

    MainButtonListener(Main context) {
        this.outer = context;
    }

    @Override
    public void onClick(View v) {
        outer.openAbout();
    }
}
