/*
 * Clear button inside the search action view. It hides the keyboard, then either empties the field
 * or runs only the vibration call, then collapses the given menu item and requests focus again.
 * Each platform call that can fail is wrapped, so the later steps still run. Main supplies the
 * service lookup, the current focus and searchEditText.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Clears the search, collapses the menu item's action view, and then refocuses the search field.
 */
class SearchItemClearListener implements View.OnClickListener {
    final Main outer;
    private final MenuItem menuItem;

    SearchItemClearListener(Main context, MenuItem searchMenuItem) {
        this.outer = context;
        this.menuItem = searchMenuItem;
    }

    @Override
    public void onClick(View view) {
        // getCurrentFocus() can return null. The catch then lets the clearing continue.
        try {
            InputMethodManager imm = (InputMethodManager) outer.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard with no extra conditions, using the focused view's window
            // token.
            imm.hideSoftInputFromWindow(outer.getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable t) {
        }
        if (outer.searchEditText.getText().length() > 0) {
            outer.searchEditText.setText("");
        } else {
            // When there is nothing to clear, only enableVibration runs.
            VibrationSettings.enableVibration(Main.appContext);
        }
        // A failure in collapseActionView is swallowed, so the refocus below still happens.
        try {
            MenuItemCompat.collapseActionView(menuItem);
        } catch (Throwable t) {
        }
        outer.searchEditText.requestFocus();
    }
}
