/*
 * Each open call builds a new VIEW intent from the licence address resource and starts it from the
 * stored context; if no app handles it, startActivity throws.
 */
package de.peldevel.apk.lightningwall.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.peldevel.apk.lightningwall.R;

/**
 * Opens the licence page through a VIEW intent.
 */
public class LinkOpener {
    private final Context context;

    public LinkOpener(Context context) {
        this.context = context;
    }

    public void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.about_license_url)));
        // A plain context needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
