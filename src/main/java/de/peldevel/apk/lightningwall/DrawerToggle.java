/*
 * Drawer toggle for Main's side menu: after the base class updates the toggle state, it asks Main
 * to rebuild its options menu through a reflected method stored on Main.
 */
package de.peldevel.apk.lightningwall;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer toggle of the side menu: rebuilds the options menu when a drawer opens or closes.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    final Main owner;

    DrawerToggle(Main main, Activity activity, DrawerLayout drawerLayout, int openRes, int closeRes) {
        // activity drives the toggle, while main supplies invalidateMenuMethod; both may be the
        // same object.
        super(activity, drawerLayout, openRes, closeRes);
        this.owner = main;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        invalidateMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        invalidateMenu();
    }

    /**
     * invalidateMenuMethod stays null without invalidateOptionsMenu; failures are ignored.
     */
    private void invalidateMenu() {
        try {
            // The method is invoked on owner with no arguments, so it must be a method of Main or
            // a superclass that takes no parameters.
            this.owner.invalidateMenuMethod.invoke(this.owner);
        } catch (Throwable t) {
        }
    }
}
