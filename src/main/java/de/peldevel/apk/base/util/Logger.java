/*
 * A single static tag, which stays empty until init replaces it with the given name.
 */
package de.peldevel.apk.base.util;

/**
 * Holds the tag the module logs under.
 */
public class Logger {
    public static String tag = "";

    public static void init(String name) {
        tag = name;
    }
}
