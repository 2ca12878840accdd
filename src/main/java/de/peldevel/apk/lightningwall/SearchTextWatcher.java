/*
 * Keeps the list adapter's filter in step with the search field. Each edit runs the vibration
 * call, makes the cursor visible again and re-applies the whole current text as a lowercased
 * query. Only afterTextChanged does any work; the two other callbacks are required by TextWatcher
 * and left empty.
 */
package de.peldevel.apk.lightningwall;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.peldevel.apk.lightningwall.adapter.SectionListAdapter;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

import java.util.Locale;

/**
 * Refilters the list after every edit of the search field.
 */
class SearchTextWatcher implements TextWatcher {
    
    final Main outer;
    private final EditText editText;

    SearchTextWatcher(Main context, EditText editText) {
        this.outer = context;
        this.editText = editText;
    }
    @Override
    public void afterTextChanged(Editable s) {
        VibrationSettings.enableVibration(Main.appContext);
        // Cursor visibility is set on every edit, whatever it was before.
        editText.setCursorVisible(true);
        
        // The cast expects listAdapter() to return a SectionListAdapter or null. The query is read
        // from editText rather than from the Editable argument.
        SectionListAdapter adapter = (SectionListAdapter) outer.listAdapter();
        // When listAdapter() returns null, edits are not applied to any list.
        if (adapter != null) {
            // The query is lowercased with the default locale before it is passed to filter.
            adapter.filter(editText.getText().toString().toLowerCase(Locale.getDefault()));
            // Redraws the list after the filter has changed what it shows.
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
