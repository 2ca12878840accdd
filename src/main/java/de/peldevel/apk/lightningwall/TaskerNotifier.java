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
    public static boolean sendTaskerIntent(Context context, String name, String host, int remport, int localport, boolean dir_in, boolean loockup) {
        if (context != null) {
            try {
                if (TaskerIntent.testStatus(context).equals(TaskerIntent.Status.OK) && TaskerIntent.havePermission(context)) {
                    // A null name or host is sent as an empty string.
                    if (name == null) name = "";
                    if (host == null) host = "";
                    // Numbers and flags are sent as text, for example remport 1 becomes "1" and
                    // dir_in true becomes "true".
                    String r = Integer.toString(remport);
                    String l = Integer.toString(localport);
                    String i = dir_in ? "true" : "false";
                    // The value of loockup is sent under %allow.
                    String d = loockup ? "true" : "false";
                    context.sendBroadcast(new TaskerIntent(DeviceInfo.getTaskName(context))
                            .addLocalVariable("%name", name)
                            .addLocalVariable("%host", host)
                            .addLocalVariable("%remport", r)
                            .addLocalVariable("%locport", l)
                            .addLocalVariable("%dirin", i)
                            .addLocalVariable("%allow", d));
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
}
