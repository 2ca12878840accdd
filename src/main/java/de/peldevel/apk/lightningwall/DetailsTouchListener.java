/*
 * Forwards every touch on the Details views to the screen's shared gestureDetector, which calls
 * DetailsFlingListener; gestureDetector must exist before the first touch arrives.
 */
package de.peldevel.apk.lightningwall;

import android.view.MotionEvent;
import android.view.View;

class DetailsTouchListener implements View.OnTouchListener {

    final Details details;


    DetailsTouchListener(final Details activity) {
        details = activity;
    }


    /**
     * Returning the detector's result lets touches it does not handle reach the view's own
     * handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Detect gestures
        return details.gestureDetector.onTouchEvent(event);
    }
}
