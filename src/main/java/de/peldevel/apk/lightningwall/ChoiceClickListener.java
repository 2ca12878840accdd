/*
 * Opens the Details screen for a tapped list row. The row position is mapped through IntList to an
 * index into entries. Both values are stored in static Settings fields, which is how Details
 * learns the choice. Settings.lastUid is reset to -1 first, dropping any row that was marked while
 * the list loaded.
 */
package de.peldevel.apk.lightningwall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.lightningwall.adapter.Item;
import de.peldevel.apk.lightningwall.core.IntList;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

import java.util.ArrayList;

class ChoiceClickListener implements AdapterView.OnItemClickListener {
    final Main owner;
    private final ArrayList entries;

    ChoiceClickListener(Main paramMain, ArrayList paramArrayList) {
        this.owner = paramMain;
        this.entries = paramArrayList;
    }

    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        int r = IntList.get(paramInt);
        VibrationSettings.enableVibration(Main.appContext);
        Settings.lastUid = -1;
        // The log call gets Settings.installEnabled as its condition flag.
        Main.logIf("[CHOICER] touchedS r" + r + " '" + ((Item) this.entries.get(r)).name + "' (" + ((Item) this.entries.get(r)).key + ")", Boolean.valueOf(Settings.installEnabled));
        this.owner.dialogOpened = true;
        // selectedIndex holds the entries index and lastIndex the raw row position. Details is
        // started only after both are set.
        Settings.selectedIndex = r;
        Settings.lastIndex = paramInt;
        this.owner.startActivity(new Intent(this.owner.getApplicationContext(), Details.class));
    }
}
