/*
 * Click handler for the About screen's link that first triggers vibration feedback and then builds
 * a LinkOpener on the screen's context.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

import de.peldevel.apk.lightningwall.ui.LinkOpener;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Opens the link from the About screen.
 */
class LicenseClickListener implements View.OnClickListener
{

  /**
   * Owning screen; only its context is read, by both steps of onClick.
   */
  final About about;

  LicenseClickListener(About about)
  {

    this.about = about;

  }

  @Override
  public void onClick(View v)
  {

    // Runs before the link opener, using the About screen's context.
    VibrationSettings.enableVibration(about.context);

    new LinkOpener(about.context).open();

  }

}
