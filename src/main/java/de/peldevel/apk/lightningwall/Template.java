/*
 * Shows a grid of TX and RX tiles, one pair per connection type, and paints a tile red when its
 * bit is set in Main.tplTxBits or Main.tplRxBits. onCreate opens the shared preferences, hides
 * both tiles of each type whose bit is absent from Main.connBits, then setupTileColors paints
 * every tile and attaches one listener per tile. toggleTx and toggleRx flip one bit, recolour the
 * tile, vibrate and commit the whole mask at once. onPause calls Main.reloadSettings, so the masks
 * held in Main and the saved preferences are read back after leaving the screen.
 */
package de.peldevel.apk.lightningwall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.peldevel.apk.common.util.DeviceInfo;
import de.peldevel.apk.lightningwall.core.VibrationSettings;
import de.peldevel.apk.lightningwall.appicons.AppIconManager;

/**
 * Edits the default TX/RX bit masks, Main.tplTxBits and Main.tplRxBits. Each tile owns
 * one bit: ROAM 1, CELL 2, WIFI 4, WNET 8, UNKN 16, TETH 32, BLUE 64, ENET 128, WMAX 256, OVPN
 * 512.
 */
public class Template extends Activity
{
	/**
	 * Set in onCreate and passed to the vibration call on each toggle and menu press.
	 */
	Context context;
	SharedPreferences prefs;
	
	@SuppressLint("WorldReadableFiles")
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	AppIconManager.applyActionBarIcon(this);
        setContentView(R.layout.template);
        context = this;
        // Must be set before any tile is pressed, because both toggle methods write through prefs.
        prefs = getSharedPreferences(de.peldevel.apk.lightningwall.core.Settings.prefsName, Context.MODE_WORLD_READABLE);
        
        // hide unsupportable settings
        if (! DeviceInfo.hasFlag(Main.connBits, 2)) { // 2=MOBILE
        	((TextView) findViewById(R.id.textView_template_TX_ROAM)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_ROAM)).setVisibility(TextView.GONE);
        }
        // ROAM and CELL are both gated on bit 2, so a device without that bit loses all four
        // roaming and cellular tiles.
        if (! DeviceInfo.hasFlag(Main.connBits, 2)) { // 2=MOBILE
        	((TextView) findViewById(R.id.textView_template_TX_CELL)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_CELL)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 512)) { // 512=OpenVPN
        	((TextView) findViewById(R.id.textView_template_TX_OVPN)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_OVPN)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 16)) { // UNKNOWN
        	((TextView) findViewById(R.id.textView_template_TX_UNKN)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_UNKN)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 64)) { // 64=Bluetooth
        	((TextView) findViewById(R.id.textView_template_TX_BLUE)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_BLUE)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 128)) { // 128=ethernet
        	((TextView) findViewById(R.id.textView_template_TX_ENET)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_ENET)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 256)) { // 256=wimax
        	((TextView) findViewById(R.id.textView_template_TX_WMAX)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_WMAX)).setVisibility(TextView.GONE);
        }
        if (! DeviceInfo.hasFlag(Main.connBits, 32)) { // 32=tethered
        	((TextView) findViewById(R.id.textView_template_TX_TETH)).setVisibility(TextView.GONE);
        	((TextView) findViewById(R.id.textView_template_RX_TETH)).setVisibility(TextView.GONE);
        }
        
        // Hidden tiles still get their colour and listener; only their visibility differs.
        setupTileColors();
        return;
    }
	
	final void toggleTx(View v, int b)
	{
		// Worked example: with tplTxBits 5 (ROAM 1 + WIFI 4) and b 4, 5 & ~4 = 1 and the tile
		// turns clear; pressing again gives 1 | 4 = 5 and the tile turns red.
		if (DeviceInfo.hasFlag(Main.tplTxBits, b))
		{
			// from on to off...
			Main.tplTxBits = Main.tplTxBits & (~b);
			// 0x0 is fully transparent and 0xFFFF0000 is opaque red; setupTileColors uses the same
			// two values, so the tile colour always mirrors the bit.
			v.setBackgroundColor(0x0);
		}
		else
		{
			// from off to on...
			Main.tplTxBits = Main.tplTxBits | b;
			v.setBackgroundColor(0xFFFF0000);
		}
		VibrationSettings.enableVibration(context);
		// commit writes the whole TX mask under settings__tplTX at once, so the stored value
		// matches Main.tplTxBits after every press.
		prefs.edit().putInt("settings__tplTX", Main.tplTxBits).commit();
	}

	/**
	 * Same as toggleTx but for Main.tplRxBits, stored under settings__tplRX.
	 */
	final void toggleRx(View v, int b)
	{
		if (DeviceInfo.hasFlag(Main.tplRxBits, b))
		{
			// from on to off...
			Main.tplRxBits = Main.tplRxBits & (~b);
			v.setBackgroundColor(0x0);
		}
		else
		{
			// from off to on...
			Main.tplRxBits = Main.tplRxBits | b;
			v.setBackgroundColor(0xFFFF0000);
		}
		VibrationSettings.enableVibration(context);
		prefs.edit().putInt("settings__tplRX", Main.tplRxBits).commit();
	}

	/**
	 * Bit values follow the class comment; TETH 32 comes last in each block, but the order of the
	 * calls has no effect on the result.
	 */
	private void setupTileColors()
	{
		TextView t;
		
		t = (TextView) findViewById(R.id.textView_template_TX_ROAM);
		// Colours come from the current masks, so each time the screen is created the tiles show
		// the stored state.
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 1) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxRoamListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_CELL));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 2) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxCellListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_WIFI));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 4) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxWifiListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_WNET));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 8) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxWnetListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_UNKN));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 16) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxUnknListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_OVPN));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 512) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxOvpnListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_BLUE));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 64) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxBlueListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_ENET));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 128) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxEnetListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_WMAX));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 256) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxWmaxListener(this));
		t = ((TextView) findViewById(R.id.textView_template_TX_TETH));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplTxBits, 32) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateTxTethListener(this));

		
		// RX block: same tiles and bits as the TX block, but read from Main.tplRxBits, each with
		// an RX listener.
		t = (TextView) findViewById(R.id.textView_template_RX_ROAM);
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 1) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxRoamListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_CELL));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 2) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxCellListener(this));
		t = (TextView) findViewById(R.id.textView_template_RX_WIFI);
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 4) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxWifiListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_WNET));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 8) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxWnetListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_UNKN));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 16) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxUnknListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_OVPN));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 512) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxOvpnListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_BLUE));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 64) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxBlueListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_ENET));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 128) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxEnetListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_WMAX));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 256) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxWmaxListener(this));
		t = ((TextView) findViewById(R.id.textView_template_RX_TETH));
		t.setBackgroundColor(DeviceInfo.hasFlag(Main.tplRxBits, 32) ? 0xFFFF0000 : 0x0);
		t.setOnClickListener(new TemplateRxTethListener(this));
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The masks were already committed on each toggle; this reload lets the app pick up the
		// new values when the screen leaves the foreground.
		Main.reloadSettings();
		return;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean r = false;
		VibrationSettings.enableVibration(context);
		switch (item.getItemId())
		{
		// The home button behaves like back, which just finishes the screen.
		case android.R.id.home:
			onBackPressed();
			r = true;
			break;
		default:
			r = super.onOptionsItemSelected(item);
		}
		return r;
	}
	
	@Override
    public void onBackPressed()
    {
		finish();
		return;
    }
	
}
