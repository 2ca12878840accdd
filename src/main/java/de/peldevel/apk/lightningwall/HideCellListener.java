/*
 * Keeps Main.homeCell and the settings__homCELL preference in step with the checkbox, then
 * re-applies the settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideCellListener implements CompoundButton.OnCheckedChangeListener
{

  final Settings settings;

  HideCellListener(Settings settings)
  {

    this.settings = settings;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    Main.homeCell = isChecked;

    settings.prefs.edit().putBoolean("settings__homCELL", isChecked).commit();

    // Runs after the synchronous commit, so the exposed file already contains the change.
    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);

    // Passes true only when the box was just unchecked, false when it was checked.
    settings.applySettingsAndRestart(!isChecked);

  }

}
