/*
 * Mirrors the checkbox into Main.homeTeth and the settings__homTETH preference, makes the
 * preferences file readable, then re-applies the settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideTethListener implements CompoundButton.OnCheckedChangeListener
{

  final Settings settings;

  HideTethListener(Settings settings)
  {

    this.settings = settings;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    Main.homeTeth = isChecked;

    // commit() is synchronous, so makePrefsReadable always sees the value just written.
    settings.prefs.edit().putBoolean("settings__homTETH", isChecked).commit();

    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);

    // The restart flag is the negation of isChecked, so unchecking passes true.
    settings.applySettingsAndRestart(!isChecked);

  }

}
