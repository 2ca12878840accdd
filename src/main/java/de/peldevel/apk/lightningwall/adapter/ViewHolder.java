/*
 * Field bag filled once for each inflated row; the ten tx and ten rx cells share their suffixes
 * with the Tx click listeners, and txRow and rxRow hold each set.
 */
package de.peldevel.apk.lightningwall.adapter;

import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Child views of one main_items row, stored as its tag.
 */
class ViewHolder {
	ImageView	icon, sysIcon;
	TextView	text;
	
	TextView	txRoam, txCell, txWifi, txWnet, txUnkn, txOvpn, txBlue, txEnet, txWmax, txTeth;
	TextView	rxRoam, rxCell, rxWifi, rxWnet, rxUnkn, rxOvpn, rxBlue, rxEnet, rxWmax, rxTeth;
	
	TableRow	txRow, rxRow;
}
