/*
 * Expand and collapse callbacks for the search menu item, both working on Main.searchEditText.
 * Expanding gives the field focus and asks for the keyboard, and collapsing empties the field.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

/**
 * Expanding focuses the search field and shows the keyboard. Collapsing clears any search text.
 */
class SearchItemExpandListener implements MenuItemCompat.OnActionExpandListener {
    final Main outer;

    SearchItemExpandListener(Main context) {
        this.outer = context;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The field must hold focus before showSoftInput, because getCurrentFocus() is passed as
        // the target.
        outer.searchEditText.requestFocus();
        ((InputMethodManager) outer.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(outer.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        // Returning true lets the action view expand; false would keep the item collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Text is reset only when there is some, so the text watcher does not fire for an empty
        // field.
        if (outer.searchEditText.getText().length() > 0) {
            outer.searchEditText.setText("");
        }
        // Returning true lets the collapse go ahead even when there was no text to clear.
        return true;
    }
}
