/*
 * Runnable bound to Main that toggles Main's drawerLayout on the left side, deciding by whether
 * that drawer is open right now.
 */
package de.peldevel.apk.lightningwall;

import android.view.Gravity;

/**
 * The menu key opens the left drawer, or closes it when it is open.
 */
class MenuKeyRunnable implements Runnable {
    final Main owner;

    MenuKeyRunnable(Main main) {
        this.owner = main;
    }

    public void run() {
        if (this.owner.drawerLayout.isDrawerOpen(Gravity.LEFT))
            this.owner.drawerLayout.closeDrawer(Gravity.LEFT);
        else
            this.owner.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
