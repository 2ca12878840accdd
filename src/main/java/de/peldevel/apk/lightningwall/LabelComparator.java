/*
 * Sorts Item objects by name for display, placing names that start with "<" ahead of all others.
 */
package de.peldevel.apk.lightningwall;

import de.peldevel.apk.lightningwall.adapter.Item;

import java.util.Comparator;

public class LabelComparator implements Comparator<Object> {
    
    final Main outer;

    public LabelComparator(Main context) {
        outer = context;
    }

    public int compareEntries(Item i, Item i2) {
        boolean bracketed = i.name.startsWith("<");
        boolean bracketed2 = i2.name.startsWith("<");
        // Example: "<all>" vs "apps" returns -1, while "Beta" vs "alpha" falls through to a
        // case-insensitive compare and gives a positive result.
        if (bracketed != bracketed2) return (bracketed ? -1 : 1);
        else {
            return i.name.compareToIgnoreCase(i2.name);
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareEntries((Item) arg0, (Item) arg1);
    }
}
