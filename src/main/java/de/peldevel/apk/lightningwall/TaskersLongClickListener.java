/*
 * Handles a long press by calling Taskers.shiftApp(-1); returning true consumes the event so no
 * plain click follows.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;

class TaskersLongClickListener implements View.OnLongClickListener {
    final Taskers outer;

    TaskersLongClickListener(Taskers context) {
        this.outer = context;
    }

    @Override
    public boolean onLongClick(View v) {
        outer.shiftApp(-1);
        return true;
    }
}
