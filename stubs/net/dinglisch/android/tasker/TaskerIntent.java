/*
 * Stand-in for Tasker's TaskerIntent (net.dinglisch.android.tasker, not served): the broadcast
 * Intent that asks Tasker to run a named task, with its local variables.
 */
package net.dinglisch.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;

public class TaskerIntent extends Intent {
	public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	public static final String EXTRA_TASK_NAME = "task_name";
	public static final String EXTRA_VAR_NAMES_LIST = "varNames";
	public static final String EXTRA_VAR_VALUES_LIST = "varValues";
	public static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
	private static final String[] TASKER_PACKAGES = { "net.dinglisch.android.taskerm", "net.dinglisch.android.tasker" };

	public enum Status { NotInstalled, NoPermission, OK }

	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
	}

	/**
	 * OK when Tasker is installed and this app holds the permission to run its tasks.
	 */
	public static Status testStatus(Context context) {
		// Tasker's testStatus also checks that Tasker is enabled, allows external access and has a
		// receiver, giving NotEnabled, AccessBlocked or NoReceiver; this stub stops at install and
		// permission.
		if (!taskerInstalled(context))
			return Status.NotInstalled;
		if (!havePermission(context))
			return Status.NoPermission;
		return Status.OK;
	}

	public static boolean havePermission(Context context) {
		return context.checkPermission(PERMISSION_RUN_TASKS, Process.myPid(), Process.myUid())
				== PackageManager.PERMISSION_GRANTED;
	}

	private static boolean taskerInstalled(Context context) {
		for (String pkg : TASKER_PACKAGES) {
			try {
				context.getPackageManager().getPackageInfo(pkg, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	public TaskerIntent addLocalVariable(String name, String value) {
		ArrayList<String> names = getStringArrayListExtra(EXTRA_VAR_NAMES_LIST);
		ArrayList<String> values = getStringArrayListExtra(EXTRA_VAR_VALUES_LIST);
		if (names == null) names = new ArrayList<String>();
		if (values == null) values = new ArrayList<String>();
		names.add(name);
		values.add(value);
		putStringArrayListExtra(EXTRA_VAR_NAMES_LIST, names);
		putStringArrayListExtra(EXTRA_VAR_VALUES_LIST, values);
		return this;
	}
}
