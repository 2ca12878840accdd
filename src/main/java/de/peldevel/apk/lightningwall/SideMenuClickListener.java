/*
 * Maps a side-menu row click to one of Main's screen or dialog actions through the id stored for
 * that row, then closes the drawers every time. The vibration call runs first, before any action.
 */
package de.peldevel.apk.lightningwall;

import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.lightningwall.core.VibrationSettings;

/**
 * Side menu rows: the position less the header picks an entry of menuIds, which keeps the
 * original menu number after removeMenuItem.
 */
class SideMenuClickListener implements AdapterView.OnItemClickListener {
    final Main owner;

    SideMenuClickListener(Main owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VibrationSettings.enableVibration(Main.appContext);
        // The list position is shifted down by one before indexing: position 3 reads menuIds[2],
        // and if that entry holds 3, Tasker opens.
        switch (this.owner.menuIds[position - 1]) {
            case 1:
                this.owner.openTemplate();
                break;
            case 2:
                this.owner.openNetworks();
                break;
            case 3:
                this.owner.openTasker();
                break;
            case 4:
                this.owner.showLogfile();
                break;
            case 5:
                this.owner.openSettings();
                break;
            case 6:
                this.owner.showReloadDialog();
                break;
            case 7:
                this.owner.openAbout();
                break;
            case 8:
                this.owner.showExitDialog();
                break;
            // Ids outside 1 to 8 trigger no action, but the drawers below still close.
            default:
        }
        this.owner.closeDrawers();
    }
}
