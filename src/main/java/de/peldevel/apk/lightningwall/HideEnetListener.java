/*
 * Mirrors the checkbox into Main.homeEnet and the settings__homENET preference, makes the
 * preferences file readable, then re-applies the settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideEnetListener implements CompoundButton.OnCheckedChangeListener
{

  final Settings settings;

  HideEnetListener(Settings settings)
  {

    this.settings = settings;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    Main.homeEnet = isChecked;

    // commit() writes synchronously, so makePrefsReadable reads the new value.
    settings.prefs.edit().putBoolean("settings__homENET", isChecked).commit();

    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);

    // The restart flag is the negation of isChecked, so unchecking passes true.
    settings.applySettingsAndRestart(!isChecked);

  }

}
