/*
 * Unlocks the drawer layout so the drawers can be swiped, then closes any that are open;
 * Main.drawerLayout must already be set.
 */
package de.peldevel.apk.lightningwall;

import android.support.v4.widget.DrawerLayout;

/**
 * Phone or portrait: the menus slide in on demand and start closed.
 */
class ScrimMobileRunnable implements Runnable {
    final Main owner;

    ScrimMobileRunnable(Main owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        this.owner.closeDrawers();
    }
}
