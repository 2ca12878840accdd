/*
 * Returns a random long from a new Random on each call, boxed as a Long.
 */
package de.peldevel.apk.lightningwall.help;

import java.util.Random;

public class Xvarious {
	public static Long getRND() {
		final Random r = new Random();
		return r.nextLong();
	}
}
