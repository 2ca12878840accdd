package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.support.v4.view.s;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Clears the search, passes the menu item to s.b, and then refocuses the search field.
 */
class MainClearMenuListener implements View.OnClickListener {
    final Main outer;
    private final MenuItem menuItem;

    MainClearMenuListener(Main context, MenuItem searchMenuItem) {
        this.outer = context;
        this.menuItem = searchMenuItem;
    }

    @Override
    public void onClick(View view) {
        // getCurrentFocus() can return null. The catch then lets the clearing continue.
        try {
            InputMethodManager imm = (InputMethodManager) outer.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(outer.getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable t) {
        }
        if (outer.searchEditText.getText().length() > 0) {
            outer.searchEditText.setText("");
        } else {
            // When there is nothing to clear, only enableVibration runs.
            VibrationSettings.enableVibration(Main.appContext);
        }
        // A failure in s.b is swallowed, so the refocus below still happens.
        try {
            s.b(menuItem);
        } catch (Throwable t) {
        }
        outer.searchEditText.requestFocus();
    }
}
