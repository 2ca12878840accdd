/*
 * Keeps Main.homeBlue and the settings__homBLUE preference in step with the checkbox, then
 * re-applies the settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideBlueListener implements CompoundButton.OnCheckedChangeListener
{

  final Settings settings;

  HideBlueListener(Settings settings)
  {

    this.settings = settings;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    Main.homeBlue = isChecked;

    settings.prefs.edit().putBoolean("settings__homBLUE", isChecked).commit();

    // Runs after commit() has returned, so the file it exposes already holds the new value.
    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);

    // The flag is the inverse of the new state: true when the box is unchecked.
    settings.applySettingsAndRestart(!isChecked);

  }

}
