/*
 * Lazily created, process-wide single holder; callers read and write its three public fields
 * directly, and synchronizing instance() keeps two threads from creating two objects.
 */
package de.peldevel.apk.base.receiver;

/**
 * Holds the last install intent Main received: its action, the extra key and the package.
 */
public class ReceiverExtras {
	private static ReceiverExtras extras = null;

	public String action;
	public String extraKey;
	public String packageName;

	public static synchronized ReceiverExtras instance() {
		if (extras == null) extras = new ReceiverExtras();
		return extras;
	}
}
