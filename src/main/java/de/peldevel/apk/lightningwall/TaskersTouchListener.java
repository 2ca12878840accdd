package de.peldevel.apk.lightningwall;

import android.view.MotionEvent;
import android.view.View;

class TaskersTouchListener implements View.OnTouchListener {

    final Taskers taskers;


    TaskersTouchListener(final Taskers activity) {
        taskers = activity;
    }


    /**
     * Returning the detector's result lets touches it does not handle reach the view's own
     * handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Detect gestures
        return taskers.gestureDetector.onTouchEvent(event);
    }
}
