/*
 * Calls shiftApp(1) on the Taskers activity for each click, whichever view was clicked.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

class TaskersClickListener implements View.OnClickListener {

    final Taskers taskers;


    TaskersClickListener(final Taskers activity) {
        taskers = activity;
    }


    @Override
    public void onClick(View buttonView) {
        taskers.shiftApp(1);
    }
}
