/*
 * On every change of its checkbox, checked or not, runs the vibration call and then sends a Tasker
 * intent. The message is Main.appLabel, then ": ", then the OK string resource. This is the only
 * listener here that passes true as its last argument. Taskers.saveChecks runs last.
 */
package de.peldevel.apk.lightningwall;

import android.widget.CompoundButton;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Checkbox handler on the Taskers screen that notifies Tasker, then saves the flags.
 */
class TaskerOkListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The Taskers screen supplies the context, packageName, string resources, logging and saving.
     */
    final Taskers outer;

    TaskerOkListener(Taskers context) {
        this.outer = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VibrationSettings.enableVibration(outer.context);
        // The arguments become remport 1, localport 50000, dir_in true and allowed true in
        // sendTaskerIntent.
        if (! TaskerNotifier.sendTaskerIntent(
                outer.context,
                outer.packageName,
                Main.appLabel + ": " + outer.getString(R.string.tasker_changed_OK),
                1, 50000, true, true
        )) {
            // A failed send is only logged, and the flags are still saved below.
            outer.logMessage("TASKER is not ready!");
        }
        // Saving runs after the notification attempt, whatever its result.
        outer.saveChecks();
    }
}
