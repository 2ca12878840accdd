/*
 * Locks the drawers open and, unlike the mobile variant, never calls closeDrawers; it needs
 * Main.drawerLayout to be set already.
 */
package de.peldevel.apk.lightningwall;

import android.support.v4.widget.DrawerLayout;

/**
 * Landscape tablet: both menus stay open beside the list.
 */
class ScrimTabletRunnable implements Runnable {
    final Main owner;

    ScrimTabletRunnable(Main owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }
}
