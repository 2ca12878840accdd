/*
 * Shows the cursor in the search field when it is tapped; SearchClearListener hides the cursor of
 * its own EditText again after a clear.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;
import android.widget.EditText;

class SearchFocusListener implements View.OnClickListener {
    
    final Main outer;
    private final EditText editText;

    SearchFocusListener(Main context, EditText editText) {
        this.outer = context;
        this.editText = editText;
    }
    @Override
    public void onClick(View v) {
        editText.setCursorVisible(true);
    }
}
