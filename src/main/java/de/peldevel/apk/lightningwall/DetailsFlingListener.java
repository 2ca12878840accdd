/*
 * Gesture callbacks for the Details screen; DetailsTouchListener feeds them through the screen's
 * gestureDetector.
 */
package de.peldevel.apk.lightningwall;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling steps to the next (leftwards) or previous (rightwards) app, like the
 * header click and long click. onDown stays false, so cell clicks still pass.
 */
class DetailsFlingListener extends GestureDetector.SimpleOnGestureListener {

    final Details details;


    DetailsFlingListener(final Details activity) {
        details = activity;
    }


    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        // A tie counts as vertical: velocities of 300 and -300 return false and leave the event to
        // other handlers.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
        // A leftward fling has a negative velocityX: -800 gives selectOption(1), and 800 gives
        // selectOption(-1).
        details.selectOption(velocityX < 0 ? 1 : -1);
        return true;
    }
}
