/*
 * Click handler on the About screen: it gives vibration feedback, then opens the address stored in
 * the about_apps_url string resource with a VIEW intent.
 */
package de.peldevel.apk.lightningwall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class AppsClickListener implements View.OnClickListener {
    final About about;

    AppsClickListener(About about) {
        this.about = about;
    }

    public void onClick(View view) {
        VibrationSettings.enableVibration(this.about.context);
        // Opens the store's list of the maker's other apps through a VIEW intent.
        this.about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.about.getString(R.string.about_apps_url))));
    }
}
