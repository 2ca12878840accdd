/*
 * Saves the field's whole text to the settings__TaskP preference after every edit; the other two
 * TextWatcher callbacks do nothing.
 */
package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class PasswordWatcher implements TextWatcher
{

  final Tasker tasker;

  private final EditText textField;

  private final SharedPreferences preferences;

  PasswordWatcher(Tasker tasker, EditText textField, SharedPreferences preferences)
  {

    this.tasker = tasker;

    this.textField = textField;

    this.preferences = preferences;

  }

  @Override
  public void afterTextChanged(Editable editable)
  {

    // If reading the field throws, this empty string is what gets stored, so a failed read clears
    // the saved value.
    String s = "";

    try
    {

      s = textField.getText().toString();

    }
    catch(Exception e)
    {
    }

    // Each edit writes the full string again with a synchronous commit, not just the changed
    // characters.
    preferences.edit().putString("settings__TaskP", s).commit();

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

}
