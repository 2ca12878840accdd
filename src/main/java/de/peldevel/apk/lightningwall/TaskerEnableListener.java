/*
 * Saves the enable checkbox to the settings__TaskE preference, and allows the linked text field to
 * be edited only while the box is checked.
 */
package de.peldevel.apk.lightningwall;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class TaskerEnableListener implements CompoundButton.OnCheckedChangeListener
{

  final Tasker tasker;

  private final SharedPreferences preferences;

  private final EditText textField;

  TaskerEnableListener(Tasker tasker, SharedPreferences preferences,
      EditText textField)
  {

    this.tasker = tasker;

    this.preferences = preferences;

    this.textField = textField;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    // Runs on every toggle, in either direction, before the new value is committed.
    VibrationSettings.enableVibration(tasker.context);

    preferences.edit().putBoolean("settings__TaskE", isChecked).commit();

    // The field's enabled state follows the box, so turning the box off also locks the text field.
    textField.setEnabled(isChecked);

  }

}
