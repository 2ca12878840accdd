/*
 * From the About screen, opens the store listing for this app's own package name with an
 * ACTION_VIEW intent, after calling the vibration helper.
 */
package de.peldevel.apk.lightningwall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class PlayStoreClickListener implements View.OnClickListener {
    final About about;

    PlayStoreClickListener(About about) {
        this.about = about;
    }

    public void onClick(View v) {
        VibrationSettings.enableVibration(this.about.context);
        String url = "https://play.google.com/store/apps/details?id=" + this.about.getPackageName();
        this.about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
