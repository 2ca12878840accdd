/*
 * Lets the user choose, for each network type and separately for sending (TX) and receiving (RX),
 * whether the box is ticked, and packs those choices into two int bit masks. onCreate hides box
 * pairs whose type is not flagged in Main.connBits, then loadCheckBoxes ticks each box from
 * Main.netTxBits and Main.netRxBits and attaches one listener object per box. saveSettings
 * rebuilds both masks from the boxes, stores them in Main's static fields and commits them to
 * shared preferences under "settings__netTX" and "settings__netRX". The ready flag links these
 * steps, and onPause calls Main.reloadSettings whenever the screen is left.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;
import de.peldevel.apk.lightningwall.core.Settings;
import de.peldevel.apk.lightningwall.core.VibrationSettings;

public class Networks extends Activity {
	/**
	 * Set in onCreate and read by saveSettings and onOptionsItemSelected, so neither works before
	 * onCreate has run.
	 */
	Context activityContext;
	/**
	 * Stays false until onCreate has set every box, so saveSettings does nothing during that
	 * setup.
	 */
	boolean ready = false;

	@SuppressLint("WorldReadableFiles")
	final void saveSettings() {
		
		// Any call while ready is false returns without reading boxes or writing anything.
		if (ready){
			
			// Cleared for the whole save, so a nested saveSettings call made during it does
			// nothing.
			ready = false;
			final SharedPreferences prefs = DeviceInfo.getPrefs(Settings.prefsName, activityContext);
			DeviceInfo.makePrefsReadable(Settings.prefsName, activityContext);
			
			//control bits
			int bitsTX = 0x0;
			// Both masks start empty, so every unticked box leaves its bit at 0 and no earlier bit
			// survives.
			int bitsRX = 0x0;
			
			//tx:
			
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_ROAM)).isChecked()){ 
				// Bit layout, shared by TX and RX: ROAM 0x1, CELL 0x2, WIFI 0x4, WNET 0x8, UNKN
				// 0x10, TETH 0x20, BLUE 0x40, ENET 0x80, WMAX 0x100, OVPN 0x200. For example,
				// ticking ROAM, WIFI and TETH gives 0x1|0x4|0x20 = 0x25 = 37.
				bitsTX |= 0x1;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_CELL)).isChecked()){ 
				bitsTX |= 0x2;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_WIFI)).isChecked()){
				bitsTX |= 0x4;
			}	
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_WNET)).isChecked()){
				bitsTX |= 0x8;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_UNKN)).isChecked()){
				bitsTX |= 0x10;
			}	
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_OVPN)).isChecked()){
				bitsTX |= 0x200;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_BLUE)).isChecked()){
				bitsTX |= 0x40;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_ENET)).isChecked()){
				bitsTX |= 0x80;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_WMAX)).isChecked()){
				bitsTX |= 0x100;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_TX_TETH)).isChecked()){
				bitsTX |= 0x20;	
			}
			
			// The static copy is updated before the write, and commit's boolean result is ignored.
			// A failed write therefore leaves Main.netTxBits holding the new mask while the stored
			// one stays old.
			Main.netTxBits = bitsTX;
			prefs.edit().putInt("settings__netTX", bitsTX).commit();
			// makePrefsReadable is called again after each commit, once for the TX mask and once
			// for the RX mask.
			DeviceInfo.makePrefsReadable(Settings.prefsName, activityContext);
					
			
			//rx:
			
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_ROAM)).isChecked()){ 
				bitsRX |= 0x1;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_CELL)).isChecked()){ 
				bitsRX |= 0x2;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_WIFI)).isChecked()){
				bitsRX |= 0x4;
			}	
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_WNET)).isChecked()){
				bitsRX |= 0x8;
			}	
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_UNKN)).isChecked()){
				bitsRX |= 0x10;
			}	
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_OVPN)).isChecked()){
				bitsRX |= 0x200;
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_BLUE)).isChecked()){
				bitsRX |= 0x40;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_ENET)).isChecked()){
				bitsRX |= 0x80;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_WMAX)).isChecked()){
				bitsRX |= 0x100;	
			}
			if (((CheckBox) findViewById(R.id.checkBox_networks_RX_TETH)).isChecked()){
				bitsRX |= 0x20;	
			}
			
			// Same order as for TX: the static field is set first, then the preference is
			// committed.
			Main.netRxBits = bitsRX;
			
			prefs.edit().putInt("settings__netRX", bitsRX).commit();
			DeviceInfo.makePrefsReadable(Settings.prefsName, activityContext);
			// Set again only when the whole save has run, so the next tick change can save.
			ready = true;
		}
	}
	
	/**
	 * The decimal flags here must match the hex bits in saveSettings (512 = 0x200 for OVPN, 32 =
	 * 0x20 for TETH). Otherwise a box would show one bit and save another.
	 */
	private void loadCheckBoxes(){
		
		//tx:
		int netTxBits = Main.netTxBits;
		CheckBox checkFirst = ((CheckBox) findViewById(R.id.checkBox_networks_TX_ROAM));
		checkFirst.setChecked(DeviceInfo.hasFlag(netTxBits, 1));
		// setChecked runs before the listener is attached, so the initial state never reaches a
		// listener. Each listener gets this activity.
		checkFirst.setOnCheckedChangeListener(new NetworkTxRoamingListener(this));
		
		final CheckBox checkSecond = ((CheckBox) findViewById(R.id.checkBox_networks_TX_CELL));
		checkSecond.setChecked(DeviceInfo.hasFlag(netTxBits, 2));
		checkSecond.setOnCheckedChangeListener(new NetworkTxMobileListener(this));

		final CheckBox checkThird = ((CheckBox) findViewById(R.id.checkBox_networks_TX_WIFI));
		checkThird.setChecked(DeviceInfo.hasFlag(netTxBits, 4));
		checkThird.setOnCheckedChangeListener(new NetworkTxWifiListener(this));
		
		final CheckBox checkFourth =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_WNET));
		checkFourth.setChecked(DeviceInfo.hasFlag(netTxBits, 8));
		checkFourth.setOnCheckedChangeListener(new NetworkTxLocalNetListener(this));
		
		final CheckBox checkFifth =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_UNKN));
		checkFifth.setChecked(DeviceInfo.hasFlag(netTxBits, 16));
		checkFifth.setOnCheckedChangeListener(new NetworkTxUnknownListener(this));
		
		final CheckBox checkSixth =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_OVPN));
		checkSixth.setChecked(DeviceInfo.hasFlag(netTxBits, 512));
		checkSixth.setOnCheckedChangeListener(new NetworkTxVpnListener(this));
		
		final CheckBox checkSeventh =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_BLUE));
		checkSeventh.setChecked(DeviceInfo.hasFlag(netTxBits, 64));
		checkSeventh.setOnCheckedChangeListener(new NetworkTxBluetoothListener(this));
		
		final CheckBox checkEigth =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_ENET));
		checkEigth.setChecked(DeviceInfo.hasFlag(netTxBits, 128));
		checkEigth.setOnCheckedChangeListener(new NetworkTxEthernetListener(this));
		
		final CheckBox checkNinth =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_WMAX));
		checkNinth.setChecked(DeviceInfo.hasFlag(netTxBits, 256));
		checkNinth.setOnCheckedChangeListener(new NetworkTxWimaxListener(this));
		
		final CheckBox checkLast =  ((CheckBox) findViewById(R.id.checkBox_networks_TX_TETH));
		checkLast.setChecked(DeviceInfo.hasFlag(netTxBits, 32));
		checkLast.setOnCheckedChangeListener(new NetworkTxTetheringListener(this));
		
		//rx:
		int netRxBits = Main.netRxBits;
		final CheckBox checkFirst2 = ((CheckBox) findViewById(R.id.checkBox_networks_RX_ROAM));
		checkFirst2.setChecked(DeviceInfo.hasFlag(netRxBits, 1));
		checkFirst2.setOnCheckedChangeListener(new NetworkRxRoamingListener(this));
		
		final CheckBox checkSecond2 = ((CheckBox) findViewById(R.id.checkBox_networks_RX_CELL));
		checkSecond2.setChecked(DeviceInfo.hasFlag(netRxBits, 2));
		checkSecond2.setOnCheckedChangeListener(new NetworkRxMobileListener(this));

		final CheckBox checkThird2 = ((CheckBox) findViewById(R.id.checkBox_networks_RX_WIFI));
		checkThird2.setChecked(DeviceInfo.hasFlag(netRxBits, 4));
		checkThird2.setOnCheckedChangeListener(new NetworkRxWifiListener(this));
		
		final CheckBox checkFourth2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_WNET));
		checkFourth2.setChecked(DeviceInfo.hasFlag(netRxBits, 8));
		checkFourth2.setOnCheckedChangeListener(new NetworkRxLocalNetListener(this));
		
		final CheckBox checkFifth2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_UNKN));
		checkFifth2.setChecked(DeviceInfo.hasFlag(netRxBits, 16));
		checkFifth2.setOnCheckedChangeListener(new NetworkRxUnknownListener(this));
		
		final CheckBox checkSixth2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_OVPN));
		checkSixth2.setChecked(DeviceInfo.hasFlag(netRxBits, 512));
		checkSixth2.setOnCheckedChangeListener(new NetworkRxVpnListener(this));
		
		final CheckBox checkSeventh2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_BLUE));
		checkSeventh2.setChecked(DeviceInfo.hasFlag(netRxBits, 64));
		checkSeventh2.setOnCheckedChangeListener(new NetworkRxBluetoothListener(this));
		
		final CheckBox checkEigth2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_ENET));
		checkEigth2.setChecked(DeviceInfo.hasFlag(netRxBits, 128));
		checkEigth2.setOnCheckedChangeListener(new NetworkRxEthernetListener(this));
		
		final CheckBox checkNinth2 = ((CheckBox) findViewById(R.id.checkBox_networks_RX_WMAX));
		checkNinth2.setChecked(DeviceInfo.hasFlag(netRxBits, 256));
		checkNinth2.setOnCheckedChangeListener(new NetworkRxWimaxListener(this));
		
		final CheckBox checkLast2 =  ((CheckBox) findViewById(R.id.checkBox_networks_RX_TETH));
		checkLast2.setChecked(DeviceInfo.hasFlag(netRxBits, 32));
		checkLast2.setOnCheckedChangeListener(new NetworkRxTetheringListener(this));	
	}

	@Override
	public void onBackPressed() {
		// Closes the screen without saving here; onPause then runs Main.reloadSettings.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppIconManager.applyActionBarIcon(this);
        setContentView(R.layout.networks);
        // Assigned after setContentView and before any box is read or saveSettings can do work.
        activityContext = this;
        
        //hide checkboxes for network types not flagged in connBits
		if (!DeviceInfo.hasFlag(Main.connBits, 2)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_ROAM)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_ROAM)).setVisibility(8);	
		}
		// The roaming and cellular pairs both test flag 2, so each of them is hidden exactly when
		// the other is. The WIFI and WNET pairs are never hidden.
		if (!DeviceInfo.hasFlag(Main.connBits, 2)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_CELL)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_CELL)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 16)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_UNKN)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_UNKN)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 512)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_OVPN)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_OVPN)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 64)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_BLUE)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_BLUE)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 128)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_ENET)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_ENET)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 256)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_WMAX)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_WMAX)).setVisibility(8);	
		}
		if (!DeviceInfo.hasFlag(Main.connBits, 32)){
			((CheckBox) findViewById(R.id.checkBox_networks_TX_TETH)).setVisibility(8);	
			((CheckBox) findViewById(R.id.checkBox_networks_RX_TETH)).setVisibility(8);	
		}
		
		// Runs after the hiding, so hidden boxes are still ticked from the stored masks and keep
		// those bits when saved.
		loadCheckBoxes();
		// Only from here on can saveSettings write.
		ready = true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Runs for every menu item, before the item is checked.
		VibrationSettings.enableVibration(activityContext);
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button goes through onBackPressed, so it closes the screen the same way as
			// back.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Called on every pause, including the one that follows finish(), after the superclass
		// handling.
		Main.reloadSettings();
	}
}
