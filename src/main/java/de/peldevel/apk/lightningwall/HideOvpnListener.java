/*
 * Mirrors the checkbox into Main.homeOvpn and the settings__homOVPN preference, makes the
 * preferences file readable, then re-applies the settings.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.common.util.DeviceInfo;

class HideOvpnListener implements CompoundButton.OnCheckedChangeListener
{

  final Settings settings;

  HideOvpnListener(Settings settings)
  {

    this.settings = settings;

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {

    Main.homeOvpn = isChecked;

    // commit() is synchronous, so the file is complete before makePrefsReadable runs.
    settings.prefs.edit().putBoolean("settings__homOVPN", isChecked).commit();

    DeviceInfo.makePrefsReadable(de.peldevel.apk.lightningwall.core.Settings.prefsName, settings.context);

    // The restart flag is the negation of isChecked, so unchecking passes true.
    settings.applySettingsAndRestart(!isChecked);

  }

}
