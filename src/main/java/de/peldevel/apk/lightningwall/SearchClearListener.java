/*
 * Clears the search field on click, or gives vibration feedback when it is already empty, and in
 * both cases hides the soft keyboard and the cursor.
 */
package de.peldevel.apk.lightningwall;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class SearchClearListener implements View.OnClickListener {
    
    final Main outer;
    private final EditText editText;

    SearchClearListener(Main context, EditText editText) {
        this.outer = context;
        this.editText = editText;
    }
    @Override
    public void onClick(View v) {
        // Hiding the keyboard is best effort: getCurrentFocus can return null when nothing has
        // focus, and any failure is swallowed so the field is still cleared.
        try {
            InputMethodManager imm = (InputMethodManager) outer.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(outer.getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable t) {
        }
        if (editText.getText().length() > 0) {
            editText.setText("");
        } else {
            VibrationSettings.enableVibration(Main.appContext);
        }
        editText.setCursorVisible(false);
    }
}
