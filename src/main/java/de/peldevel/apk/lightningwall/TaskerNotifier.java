package de.peldevel.apk.lightningwall;

import android.content.Context;

import de.peldevel.apk.common.util.DeviceInfo;

import net.dinglisch.android.tasker.TaskerIntent;

/**
 * Sends a Tasker broadcast that carries connection details as task variables.
 */
public class TaskerNotifier {
    /**
     * Returns true only when Tasker reports OK, havePermission(context) holds, and the broadcast is sent. A
     * null context or any exception gives false.
     */
    public static boolean sendTaskerIntent(Context context, String name, String host, int remport, int localport, boolean dir_in, boolean allowed) {
        if (context != null) {
            try {
                if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.OK) && TaskerIntent.havePermission(context)) {
                    // A null name or host is sent as an empty string.
                    if (name == null) name = "";
                    if (host == null) host = "";
                    // Numbers and flags are sent as text, for example remport 1 becomes "1" and
                    // dir_in true becomes "true".
                    // The value of allowed is sent under %allow.
                    context.sendBroadcast(new TaskerIntent(DeviceInfo.getTaskName(context))
                            .addLocalVariable("%name", name)
                            .addLocalVariable("%host", host)
                            .addLocalVariable("%remport", Integer.toString(remport))
                            .addLocalVariable("%locport", Integer.toString(localport))
                            .addLocalVariable("%dirin", dir_in ? "true" : "false")
                            .addLocalVariable("%allow", allowed ? "true" : "false"));
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
