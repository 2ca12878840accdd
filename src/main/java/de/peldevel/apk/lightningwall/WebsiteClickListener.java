/*
 * Click handler for the About screen that gives vibration feedback first and then starts whatever
 * app handles VIEW for the website address held in the string resources.
 */
package de.peldevel.apk.lightningwall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

class WebsiteClickListener implements View.OnClickListener {
    final About about;

    WebsiteClickListener(About about) {
        this.about = about;
    }

    public void onClick(View view) {
        VibrationSettings.enableVibration(this.about.context);
        // Opens the website named in the About text through a VIEW intent.
        this.about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.about.getString(R.string.about_website_url))));
    }
}
